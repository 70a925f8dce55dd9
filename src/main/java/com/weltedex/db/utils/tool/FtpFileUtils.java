/*
 * Builds a single FTP session with Apache Commons Net and uses it to upload, download, delete,
 * list, rename and create folders on the server. The constructor stores the login data and
 * connects at once. Every other method works through the shared ftpClient and its current working
 * directory. uploadFile leaves that directory at its target folder, so relative paths passed to
 * later calls resolve from there. The listing methods turn FTPFile entries into FileInfo records
 * and recurse depth-first into one shared list. Most failures are logged and come back as false or
 * an empty result; the listing methods throw IOException instead.
 */
package com.weltedex.db.utils.tool;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.utils.DateUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * FTP文件操作
 */
public class FtpFileUtils {
	private static final Logger log = LogManager.getLogger(FtpFileUtils.class);

	private String userName;

	private String password;

	private String ip;

	private int port;

	/**
	 * The port arrives as text, so a non-numeric value throws NumberFormatException before any
	 * connection is tried. A failed connect does not throw: it is logged and leaves the object
	 * holding a client that is not connected.
	 */
	public FtpFileUtils(String username, String password, String ip, String port) {
		this.userName = username;
		this.password = password;
		this.ip = ip;
		this.port = Integer.parseInt(port);
		// The ftpClient initializer (null) has already run by now, because Java runs instance
		// initializers before the constructor body, so connectServer takes its first-call path.
		connectServer();
	}

	// 保存一个链接对象
	private FTPClient ftpClient = null;

	// 查看文件修改时间
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");

	// 成功创建连接时递增
	public int i = 1;

	/**
	 * 上传单个文件
	 * 
	 * @param localFile    本地文件
	 * @param distFolder   目标目录
	 * @return
	 */
	public boolean uploadFile(File localFile, String distFolder) {
		// distFolder is walked from the server root. flag turns false at the first folder that
		// cannot be entered, and the store step is then skipped.
		boolean flag = true;
		try {
			// 给定输入流, upload file
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);// 设置文件类型 （二进制）
			// 设置被动模式
			ftpClient.enterLocalPassiveMode();
			// Binary type, passive mode and stream mode are set again on every upload, so a type
			// chosen earlier through setFileType does not carry into uploads.
			ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);

			try (InputStream input = new FileInputStream(localFile)) {
			// The appended "/" and the empty-part check make "a/b", "/a/b" and "a//b/" all walk
			// the same two folders, a then b.
			String objFolder = distFolder + "/";
			// 进入目标目录(没有目录的话,创建)
			ftpClient.changeWorkingDirectory("/");
			for (String part : objFolder.split("/")) {
				if (flag && !part.isEmpty()) {
					// The makeDirectory result is ignored because it also fails for a folder that
					// already exists. Whether the folder can be used is decided by the
					// changeWorkingDirectory that follows.
					ftpClient.makeDirectory(part);
					flag = ftpClient.changeWorkingDirectory(part);
				}
			}
			if (flag) {
				// The file keeps its local name. The working directory stays in distFolder after
				// the call.
				flag = ftpClient.storeFile(localFile.getName(), input);
			}

			if (flag) {
				log.info("上传文件成功！");
			} else {
				log.info("上传文件失败！");
			}
			}
		} catch (IOException e) {
			// An unreadable local file or a transfer error ends here and yields false.
			flag = false;
			log.error("本地文件上传失败！" + e.getMessage(), e);
		}
		return flag;
	}

	/**
	 * 批量上传文件
	 * 
	 * @param localFile    本地文件路径
	 * @param distFolder   远程文件路径(需存在,否则会自动创建)
	 * @return
	 */
	public String uploadManyFile(File localFile, String distFolder) {
		// Each regular file directly inside localFile is uploaded to distFolder. Each failure adds
		// a "上传失败<name>" line to the returned text, so an empty string means no failure was
		// recorded at this level.
		boolean flag = true;
		StringBuffer strBuf = new StringBuffer();
		int n = 0;
		try {
			// This is resolved against the current working directory, and its result is not
			// checked.
			ftpClient.makeDirectory(distFolder);
			// listFiles gives null when localFile is not a directory. The loop then throws a
			// NullPointerException, which is caught below, and the method returns an empty report.
			File[] fileList = localFile.listFiles();
			for (File upfile : fileList) {
				if (upfile.isDirectory()) {
					flag = true;
					// A subfolder's files go into the same distFolder, not a nested one. The
					// report from this recursive call is not added to strBuf.
					uploadManyFile(upfile, distFolder);
				} else {
					flag = uploadFile(upfile, distFolder);
				}
				if (!flag) {
					log.info("上传失败" + upfile.getName() + "\r\n");
					strBuf.append("上传失败" + upfile.getName() + "\r\n");
				}
			}
		} catch (NullPointerException e) {
			log.error("本地文件上传失败！找不到上传文件！" + e.getMessage(), e);
		} catch (Exception e) {
			log.error("本地文件上传失败！" + e.getMessage(), e);
		}
		return strBuf.toString();
	}

	/**
	 * 从远程下载文件
	 * @param remoteFileName	远程文件
	 * @param localFileName 	本地文件目录
	 * @return
	 */
	public boolean loadFile(String remoteFileName, String localFileName) {
		boolean flag = true;
		BufferedOutputStream buffOut = null;
		try {
			// The local file is created or truncated before the transfer, so it exists even when
			// retrieval returns false. remoteFileName resolves against the current working
			// directory.
			buffOut = new BufferedOutputStream(new FileOutputStream(localFileName));
			flag = ftpClient.retrieveFile(remoteFileName, buffOut);
		} catch (Exception e) {
			flag = false;
			log.error("本地文件下载失败！" + e.getMessage(), e);
		} finally {
			try {
				if (buffOut != null) {
					// Closing writes out the buffered bytes. A close error is logged but does not
					// change the returned flag.
					buffOut.close();
				}
			} catch (Exception e) {
				log.error("本地文件下载失败！" + e.getMessage(), e);
			}
		}
		return flag;
	}

	/**
	 * 从远程服务器删除文件
	 * 
	 * @param filename 文件名
	 * @return
	 */
	public boolean deleteFile(String filename) {
		boolean flag = true;
		try {
			// A server refusal and an IO error both return false. A name without a leading "/" is
			// relative to the working directory.
			flag = ftpClient.deleteFile(filename);
			if (flag) {
				log.info("删除文件成功！");
			} else {
				log.info("删除文件失败！");
			}
		} catch (IOException e) {
			flag = false;
			log.error("删除文件失败" + e.getMessage(), e);
		}
		return flag;
	}

	/**
	 * 删除文件夹（本地不是目录时先按文件删除）
	 * 
	 * @param pathname
	 */
	public void deleteDirectory(String pathname) {
		try {
			// A server directory has its files and folders deleted first, since FTP RMD removes
			// only an empty one. A path that is not a directory is deleted as a file.
			String cwd = ftpClient.printWorkingDirectory();
			// Entering pathname is the test for whether it is a directory. The old directory is
			// restored right away so that the relative child paths below resolve as before.
			if (ftpClient.changeWorkingDirectory(pathname)) {
				ftpClient.changeWorkingDirectory(cwd);
				for (FTPFile child : ftpClient.listFiles(pathname)) {
					String name = child.getName();
					// Recursing into "." or ".." would visit the same directory or its parent
					// again, without end.
					if (".".equals(name) || "..".equals(name)) {
						continue;
					}
					if (child.isDirectory()) {
						this.deleteDirectory(pathname + "/" + name);
					} else {
						this.deleteFile(pathname + "/" + name);
					}
				}
			} else {
				this.deleteFile(pathname);
			}
			// This runs in both branches, and its reply is not checked.
			ftpClient.removeDirectory(pathname);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * 删除空文件夹
	 * 
	 * @param pathname
	 */
	public void deleteEmptyDirectory(String pathname) {
		try {
			ftpClient.removeDirectory(pathname);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * 显示ftp服务器里指定目录所有文件和文件夹
	 * 
	 */
	public List<FileInfo> listFileAndDir(String strpath) throws IOException {
		List<FileInfo> list = new ArrayList<FileInfo>();
		// "/" becomes "" so that the built paths read "/name" and not "//name". For example,
		// listing "/" with a folder docs gives "/docs", while "/data" gives "/data/docs".
		if (strpath != null && strpath.equals("/")) {
			strpath = "";
		}
		FTPFile[] ftpFile = ftpClient.listFiles(strpath);

		if (ftpFile != null && ftpFile.length != 0) {
			for (int i = 0; i < ftpFile.length; i++) {
				FTPFile file = ftpFile[i];
				FileInfo fileInfo = new FileInfo();
				fileInfo.setFileName(file.getName());
				fileInfo.setDir(file.isDirectory());
				fileInfo.setFilePath(strpath + "/" + file.getName());
				// The size is stored as a decimal string, and the date comes from the server
				// timestamp in milliseconds.
				fileInfo.setFileSize(file.getSize() + "");
				fileInfo.setDate(DateUtil.longToDate(file.getTimestamp().getTimeInMillis()));
				fileInfo.setFileDir(strpath + "/" + file.getName());
				list.add(fileInfo);
			}

		} else {
			log.info("没有任何文件!");
		}

		return list;
	}

	/**
	 * 显示ftp服务器里指定目录所有子目录
	 * 
	 * @param strpath
	 * @return
	 * @throws IOException
	 */
	public List<FileInfo> listChildDir(String strpath, List<FileInfo> list) throws IOException {
		// Appends to the caller's list depth-first: each directory comes just before its own
		// subdirectories, and plain files are skipped. The list passed in is the one returned.
		FTPFile[] ftpFile = ftpClient.listFiles(strpath);

		if (ftpFile != null && ftpFile.length != 0) {
			for (int i = 0; i < ftpFile.length; i++) {
				FTPFile file = ftpFile[i];
				if (file.isDirectory()) {
					FileInfo fileInfo = new FileInfo();
					fileInfo.setFileName(file.getName());
					fileInfo.setDir(file.isDirectory());
					fileInfo.setFilePath(strpath + "/" + file.getName());
					fileInfo.setFileSize(file.getSize() + "");
					fileInfo.setDate(DateUtil.longToDate(file.getTimestamp().getTimeInMillis()));
					fileInfo.setFileDir(strpath + "/" + file.getName());
					list.add(fileInfo);
					
					listChildDir(strpath + "/" + file.getName(), list);
				}
			}

		} else {
			log.info("没有任何文件!");
		}

		return list;
	}

	/**
	 * 获得所有文件
	 * @param ftpPath
	 * @return
	 * @throws IOException
	 */
	public List<FileInfo> listFiles(String ftpPath) throws IOException {
		// Top-level entries keep the server's order. Each directory is followed at once by its
		// whole subtree from listChildFiles, which fills this same list.
		List<FileInfo> list  = new ArrayList<FileInfo>();
		FTPFile[] ftpFile = ftpClient.listFiles(ftpPath);

		if (ftpFile != null && ftpFile.length != 0) {
			for (int i = 0; i < ftpFile.length; i++) {
				FTPFile file = ftpFile[i];
				if (file.isDirectory()) {
					FileInfo fileInfo = new FileInfo();
					fileInfo.setFileName(file.getName());
					fileInfo.setDir(file.isDirectory());
					fileInfo.setFilePath(ftpPath + "/" + file.getName());
					fileInfo.setFileSize(file.getSize() + "");
					fileInfo.setDate(DateUtil.longToDate(file.getTimestamp().getTimeInMillis()));
					fileInfo.setFileDir(ftpPath + "/" + file.getName());
					list.add(fileInfo);

					listChildFiles(ftpPath + "/" + file.getName(), list);
				} else {
					FileInfo fileInfo = new FileInfo();
					fileInfo.setFileName(file.getName());
					fileInfo.setDir(file.isDirectory());
					fileInfo.setFilePath(ftpPath + "/" + file.getName());
					fileInfo.setFileSize(file.getSize() + "");
					fileInfo.setDate(DateUtil.longToDate(file.getTimestamp().getTimeInMillis()));
					fileInfo.setFileDir(ftpPath+"/"+file.getName());
					list.add(fileInfo);
				}
			}
		} else {
			log.info("ftp服务器没有任何文件!");
		}

		return list;
	}

	/**
	 * 递归调用,获得某目录下所有文件和目录
	 * 
	 * @param strpath
	 * @return
	 * @throws IOException
	 */
	public List<FileInfo> listChildFiles(String strpath, List<FileInfo> list) throws IOException {
		// Works like listFiles but writes into the caller's list, so the nested calls build one
		// result.
		FTPFile[] ftpFile = ftpClient.listFiles(strpath);

		if (ftpFile != null && ftpFile.length != 0) {
			for (int i = 0; i < ftpFile.length; i++) {
				FTPFile file = ftpFile[i];
				if (file.isDirectory()) {
					FileInfo fileInfo = new FileInfo();
					fileInfo.setFileName(file.getName());
					fileInfo.setDir(file.isDirectory());
					fileInfo.setFilePath(strpath + "/" + file.getName());
					fileInfo.setFileSize(file.getSize() + "");
					fileInfo.setDate(DateUtil.longToDate(file.getTimestamp().getTimeInMillis()));
					fileInfo.setFileDir(strpath+"/"+file.getName());
					list.add(fileInfo);

					listChildFiles(strpath + "/" + file.getName(), list);
				} else {
					FileInfo fileInfo = new FileInfo();
					fileInfo.setFileName(file.getName());
					fileInfo.setDir(file.isDirectory());
					fileInfo.setFilePath(strpath + "/" + file.getName());
					fileInfo.setFileSize(file.getSize() + "");
					fileInfo.setDate(DateUtil.longToDate(file.getTimestamp().getTimeInMillis()));
					fileInfo.setFileDir(strpath+"/"+file.getName());
					list.add(fileInfo);
				}
			}
		} else {
			log.info("没有任何文件!");
		}

		return list;
	}
	
	/**
	 * 递归列出指定目录下所有子目录
	 * @param ftpPath
	 * @return
	 * @throws IOException
	 */
	public List<FileInfo> listDirAll(String ftpPath) throws IOException {
		// Collects only directories, for the whole tree, depth-first through listChildDir.
		List<FileInfo> fileList = new ArrayList<FileInfo>();
		
		FTPFile[] ftpFile = ftpClient.listFiles(ftpPath);

		if (ftpFile != null && ftpFile.length != 0) {
			for (int i = 0; i < ftpFile.length; i++) {
				FTPFile file = ftpFile[i];
				if (file.isDirectory()) {
					FileInfo fileInfo = new FileInfo();
					fileInfo.setFileName(file.getName());
					fileInfo.setDir(file.isDirectory());
					fileInfo.setFilePath(ftpPath + "/" + file.getName());
					fileInfo.setFileSize(file.getSize() + "");
					fileInfo.setDate(DateUtil.longToDate(file.getTimestamp().getTimeInMillis()));
					fileInfo.setFileDir(ftpPath+"/"+file.getName());
					fileList.add(fileInfo);
					
					listChildDir(ftpPath + "/" + file.getName(), fileList);
				}
			}
		} else {
			// An empty or null listing is only logged, and an empty list comes back.
			log.info("没有任何文件!");
		}
		return fileList;
	}

	/**
	 * 关闭服务器链接
	 */
	public void closeConnect() {
		try {
			// logout sends QUIT over the control connection, so it has to come before disconnect.
			// ftpClient stays set afterwards, so connectServer (which then answers false) and
			// getFtpClient will not open a new connection on this object.
			if (this.ftpClient != null) {
				this.ftpClient.logout();
				this.ftpClient.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置传输文件的类型[文本文件或者二进制文件]
	 */
	public void setFileType(int fileType) {
		// fileType takes FTP constants such as FTP.ASCII_FILE_TYPE or FTP.BINARY_FILE_TYPE.
		// uploadFile sets binary again for its own transfers.
		try {
			ftpClient.setFileType(fileType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This connects only when ftpClient is null. After the constructor that no longer happens, so
	 * it returns the existing client whatever state it is in.
	 */
	public FTPClient getFtpClient() {
		if (this.ftpClient == null) {
			this.connectServer();
		}
		return ftpClient;
	}

	/**
	 * 连接到ftp服务器
	 * 
	 * @return 连接成功返回true，否则返回false
	 */
	public boolean connectServer() {
		// Only the first call builds a client. Once ftpClient is set, the method answers whether
		// that client is still connected (a refused login has disconnected it).
		boolean flag = this.ftpClient == null || this.ftpClient.isConnected();
		int reply;
		if (this.ftpClient == null) {
			try {
				ftpClient = new FTPClient();
				// With GBK as the control encoding, Chinese file and folder names in commands and
				// listings are sent and read as GBK bytes.
				ftpClient.setControlEncoding("GBK");
				// The default port has to be set before connect(ip), which uses it. The second
				// call after login has no effect on the connection already open.
				this.ftpClient.setDefaultPort(this.port);// 设置端口、
				this.ftpClient.connect(this.ip);
				this.ftpClient.login(this.userName, this.password);
				this.ftpClient.setDefaultPort(this.port);// 设置连接端口
				// The reply code is read after login, so it is the login answer. For example, 230
				// passes isPositiveCompletion (any 2xx), while 530 fails and leads to a
				// disconnect.
				reply = this.ftpClient.getReplyCode();
				// 2 * 60 * 1000 = 120000 ms, which is two minutes of inactivity on the data
				// socket.
				ftpClient.setDataTimeout(2 * 60 * 1000);
				if (!FTPReply.isPositiveCompletion(reply)) {
					this.ftpClient.disconnect();
					System.err.println("FTP server refused connection.");
					flag = false;
				}
				// This is reached after a refused reply as well; only an exception skips it.
				i++;
			} catch (SocketException e) {
				// SocketException extends IOException, so it has to be caught first to get its own
				// message.
				flag = false;
				log.error("登录ftp服务器 " + this.ip + " 失败,连接超时！" + e.getMessage(), e);
			} catch (IOException e) {
				flag = false;
				log.error("登录ftp服务器 " + this.ip + " 失败，FTP服务器无法打开！" + e.getMessage(), e);
			}
		}
		return flag;
	}

	/**
	 * 进入到服务器的某个目录下
	 */
	public boolean changeWorkingDirectory(String directory) {
		boolean flag = false;
		try {
			// Returns false for a directory the server rejects or for an IO error. Relative names
			// resolve against the current directory.
			flag = this.ftpClient.changeWorkingDirectory(directory);
		} catch (IOException e) {
			log.error("检查目录存在不存在" + e.getMessage(), e);
		}
		return flag;
	}

	/**
	 * 返回上一级目录
	 */
	public void changeToParentDirectory() {
		try {
			// The server's answer is not checked.
			this.ftpClient.changeToParentDirectory();
		} catch (IOException e) {
			log.error("返回上一级目录" + e.getMessage(), e);
		}
	}

	/**
	 * 重命名文件
	 */
	public void renameFile(String oldFileName, String newFileName) {
		try {
			// Both names resolve against the working directory, and the reply is not checked.
			this.ftpClient.rename(oldFileName, newFileName);
		} catch (IOException e) {
			log.error("重命名文件" + e.getMessage(), e);
		}
	}

	/**
	 * 配置中文支持
	 * 
	 * @return
	 */
	private FTPClientConfig getFtpConfig() {
		// Builds a parser config for UNIX-style listings with the server language code set to
		// ISO-8859-1.
		FTPClientConfig ftpConfig = new FTPClientConfig("UNIX");
		ftpConfig.setServerLanguageCode("ISO-8859-1");
		return ftpConfig;
	}

	/**
	 * Takes text that was decoded as ISO-8859-1 and reads its bytes again as GBK. A null input or
	 * any failure gives "".
	 */
	private String iso8859togbk(Object obj) {
		try {
			if (obj == null)
				return "";
			else
				return new String(obj.toString().getBytes("iso-8859-1"), "GBK");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 在ftp服务器上创建文件夹
	 * 
	 * @param dir 目录
	 * @return
	 */
	public boolean makeDirectory(String dir) {
		// Returns false when the server refuses, for example for a folder that already exists, or
		// when an error is thrown. The name resolves against the working directory.
		boolean flag = true;
		try {
			flag = this.ftpClient.makeDirectory(dir);
			if (flag) {
				log.info("创建目录" + dir + "成功");
			} else {
				log.info("创建目录" + dir + "失败");
			}
		} catch (Exception e) {
			flag = false;
			log.info("创建目录" + dir + "失败" + e.getMessage(), e);
		}
		return flag;
	}
	
	/**
	 * Building the object is enough to connect, and nothing else is called.
	 */
	public static void main(String[] args) throws IOException {
		FtpFileUtils ftpFileUtils = new FtpFileUtils("ftp", "ftp", "192.168.10.115", "21");
	}

}
