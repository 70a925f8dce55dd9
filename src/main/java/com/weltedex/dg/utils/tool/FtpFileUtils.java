/*
 * Wraps one Apache Commons Net FTPClient and runs every upload, download, listing, delete and
 * rename on that shared client. The constructor builds and logs in the client through
 * connectServer. Relative paths resolve against the server's current working directory, which
 * uploadFile resets to the root and changeWorkingDirectory or changeToParentDirectory move, so the
 * order of calls matters. The listing methods turn each FTPFile into a FileInfo whose path is the
 * given path, a slash and the entry name; the recursive ones walk subdirectories depth first into
 * one list. Outside the listing methods, which throw IOException, failures are logged and reported
 * as false or swallowed.
 */
package com.weltedex.dg.utils.tool;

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

public class FtpFileUtils {

	private static final Logger log = LogManager.getLogger(FtpFileUtils.class);
	private String userName;
	private String password;
	private String ip;
	private int port;
	/**
	 * Shared by every method and null until connectServer builds it; once built it stays set, even
	 * after a refused login or closeConnect.
	 */
	private FTPClient ftpClient = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
	/**
	 * Starts at 1 and is raised in connectServer each time a new client gets through connect and
	 * login without an exception.
	 */
	public int i=1;

	/**
	 * The port text must parse as an int, or NumberFormatException is thrown before any connection
	 * attempt. The boolean from connectServer is dropped here; calling connectServer again later
	 * reports whether the client is still connected.
	 */
	public FtpFileUtils(String username, String password, String ip, String port) {
		this.userName = username;
		this.password = password;
		this.ip = ip;
		this.port = Integer.parseInt(port);
		connectServer(); 
	}

	/**
	 * 上传文件
	 * 
	 * @param localFile
	 *            本地文件
	 */
	public boolean uploadFile(File localFile, String distFolder) {
		// Starts true so the folder walk goes on only while every level so far has been entered.
		boolean flag = true;
		InputStream input = null;
		try {
			// These settings stay on the shared client, so later transfers such as loadFile also
			// run binary and passive.
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE); // 设置上传文件类型为二进制
			ftpClient.enterLocalPassiveMode();
			ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
			input = new FileInputStream(localFile);
			// split drops trailing empty strings, and leading or doubled slashes give empty parts
			// that the loop skips: "/a//b" becomes "/a//b/", split into "", "a", "", "b", and only
			// a and b are walked.
			String objFolder = distFolder + "/";
			// Starting from the root makes distFolder resolve the same way whatever directory
			// earlier calls left. Each folder level is made (an existing one is simply entered);
			// the upload stops where a level cannot be entered.
			ftpClient.changeWorkingDirectory("/");
			for (String part : objFolder.split("/")) {
				if (flag && !part.isEmpty()) {
					ftpClient.makeDirectory(part);
					flag = ftpClient.changeWorkingDirectory(part);
				}
			}
			if (flag) {
				// The file is stored under its local name in the folder just entered, and the
				// working directory is left at distFolder afterwards.
				flag = ftpClient.storeFile(localFile.getName(),input);
			}
			if (flag) {
				log.info("上传文件成功！");
			} else {
				log.info("上传文件失败！");
			}
			input.close(); 
		} catch (IOException e) {
			// A missing local file lands here as FileNotFoundException and gives false.
			flag = false;
			log.error("本地文件上传失败！" + e.getMessage(), e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					log.error("本地文件上传失败！" + e.getMessage(), e);
				}
			}
		}
		return flag; 
	}

	/**
	 * Uploads each file under the local directory, recursing into subdirectories with the same
	 * distFolder, so all files land in that one remote folder. Returns one "failed" line per
	 * failed file, or an empty string when none failed.
	 */
	public String uploadManyFile(File localFile, String distFolder) {
		boolean flag = true;
		StringBuffer strBuf = new StringBuffer(); 
		int n = 0;
		try {
			ftpClient.makeDirectory(distFolder);
			// listFiles gives null when localFile is not a readable directory; the loop then
			// throws NullPointerException, which is caught below, and the text gathered so far is
			// returned.
			File[] fileList = localFile.listFiles();
			for (File upfile : fileList) {
				if (upfile.isDirectory()) {
					strBuf.append(uploadManyFile(upfile, distFolder));// 递归
					// A subdirectory's failures are already in its returned text, so it is never
					// counted as a failure here.
					flag = true;
				} else {
					flag = this.uploadFile(upfile, distFolder);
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
	 * 下载文件
	 * 
	 * @param remoteFileName
	 *            待下载文件名称
	 * @param localFileName
	 *            下载到本地的文件路径
	 */
	public boolean loadFile(String remoteFileName, String localFileName) {
		// A relative remoteFileName resolves against the current working directory, and the shared
		// file type applies. The local file is created or truncated before the transfer, so a
		// failed download can leave an empty or partial file.
		boolean flag = true;
		BufferedOutputStream buffOut = null;
		try {
			buffOut = new BufferedOutputStream(new FileOutputStream(localFileName));
			flag = ftpClient.retrieveFile(remoteFileName, buffOut);
		} catch (Exception e) {
			flag = false;
			log.error("本地文件下载失败！" + e.getMessage(), e);
		} finally {
			try {
				if (buffOut != null){
					// Closing flushes the buffered bytes to disk.
					buffOut.close();
				}
			} catch (Exception e) {
				log.error("本地文件下载失败！" + e.getMessage(), e);
			}
		}
		return flag;
	}

	public boolean deleteFile(String filename) {
		boolean flag = true;
		try {
			// A relative name resolves against the current working directory; false when the
			// server refuses.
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
	 * 删除目录
	 * 
	 * @param pathname
	 */
	public void deleteDirectory(String pathname) {
		// A successful change into pathname is the test for a directory. The client then returns
		// to the previous directory so relative paths keep their meaning, and children are removed
		// depth first before the folder itself.
		try {
			String cwd = ftpClient.printWorkingDirectory();
			if (ftpClient.changeWorkingDirectory(pathname)) {
				ftpClient.changeWorkingDirectory(cwd);
				for (FTPFile child : ftpClient.listFiles(pathname)) {
					String name = child.getName();
					// Self and parent entries, when listed, would otherwise make the recursion
					// loop or climb upward.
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
				// Not enterable, so pathname is treated as a file; removeDirectory below still
				// runs, and its result is not checked.
				this.deleteFile(pathname);
			}
			ftpClient.removeDirectory(pathname);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * 删除空目录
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
	 * 查看文件和文件夹
	 */
	public List<FileInfo> listFileAndDir(String strpath) throws IOException {
		// Returns one FileInfo per direct entry of strpath; an empty listing gives an empty list.
		List<FileInfo> list = new ArrayList<FileInfo>();
		if (strpath != null) {
			// The root is listed with an empty path so built paths start with one slash: "/" would
			// give "//name", while "" gives "/name".
			if (strpath.equals("/")) {
				strpath = "";
			}
		}
		FTPFile[] ftpFile = ftpClient.listFiles(strpath);
		if (ftpFile == null || ftpFile.length == 0) {
			log.info("没有任何文件!");
		} else {
			for (int i = 0; i < ftpFile.length; i++) {
				FTPFile file = ftpFile[i];
				FileInfo fileInfo = new FileInfo();
				fileInfo.setFileName(file.getName());
				fileInfo.setDir(file.isDirectory());
				fileInfo.setFilePath(strpath + "/" + file.getName());
				fileInfo.setFileSize(file.getSize() + "");
				// The entry's timestamp is turned into epoch milliseconds and passed to
				// DateUtil.longToDate.
				fileInfo.setDate(DateUtil.longToDate(file.getTimestamp().getTimeInMillis()));
				fileInfo.setFileDir(strpath + "/" + file.getName());
				list.add(fileInfo);
			}
		}
		return list;
	}

	/**
	 * 查看子目录
	 */
	public List<FileInfo> listChildDir(String strpath, List<FileInfo> list) throws IOException {
		// Appends to the caller's list every directory below strpath and skips files. Each
		// directory comes right before its own descendants: a holding b holding c gives a, a/b,
		// a/b/c.
		FTPFile[] ftpFile = ftpClient.listFiles(strpath);
		if (ftpFile == null || ftpFile.length == 0) {
			log.info("没有任何文件!");
		} else {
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
		}
		return list;
	}

	/**
	 * 查看文件和文件夹
	 */
	public List<FileInfo> listFiles(String ftpPath) throws IOException {
		// Lists ftpPath and everything below it, each directory followed at once by its contents,
		// which listChildFiles appends to the same list.
		List<FileInfo> list = new ArrayList<FileInfo>();
		FTPFile[] ftpFile = ftpClient.listFiles(ftpPath);
		if (ftpFile == null || ftpFile.length == 0) {
			log.info("ftp服务器没有任何文件!");
		} else {   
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
					fileInfo.setFileDir(ftpPath + "/" + file.getName());
					list.add(fileInfo);
				}
			}
		} 
		return list;
	}

	/**
	 * 查看文件和文件夹
	 */
	public List<FileInfo> listChildFiles(String strpath, List<FileInfo> list) throws IOException {
		// Same walk as listFiles, but it appends to a list the caller passes in, so recursion
		// fills one list.
		FTPFile[] ftpFile = ftpClient.listFiles(strpath);
		if (ftpFile == null || ftpFile.length == 0) {
			log.info("没有任何文件!");
		} else {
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
					listChildFiles(strpath + "/" + file.getName(), list);
				} else {
					FileInfo fileInfo = new FileInfo();
					fileInfo.setFileName(file.getName());
					fileInfo.setDir(file.isDirectory());
					fileInfo.setFilePath(strpath + "/" + file.getName());
					fileInfo.setFileSize(file.getSize() + "");
					fileInfo.setDate(DateUtil.longToDate(file.getTimestamp().getTimeInMillis()));
					fileInfo.setFileDir(strpath + "/" + file.getName());
					list.add(fileInfo);
				}
			}
		}
		return list;
	}

	/**
	 * 查看所有文件夹
	 */
	public List<FileInfo> listDirAll(String ftpPath) throws IOException {
		// Directories only, found through listChildDir, in the same depth-first order.
		List<FileInfo> list = new ArrayList<FileInfo>();
		FTPFile[] ftpFile = ftpClient.listFiles(ftpPath);
		if (ftpFile == null || ftpFile.length == 0) {
			log.info("没有任何文件!");
		} else {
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
					listChildDir(ftpPath + "/" + file.getName(), list);
				}
			}
		}
		return list;
	}

	// 关闭FTP连接
	public void closeConnect() {
		// logout sits in a try with disconnect in finally, so the socket closes even when logout
		// fails. ftpClient stays non-null, so getFtpClient afterwards returns this closed client
		// without reconnecting.
		try {
			if ( ftpClient != null) {
				try {
					ftpClient.logout();
				} finally {
					ftpClient.disconnect();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置文件传输模式
	 * 
	 * @param fileType
	 */
	public void setFileType(int fileType) {
		try {
			// Takes an FTP file type constant such as FTP.ASCII_FILE_TYPE. uploadFile resets the
			// type to binary on each call.
			ftpClient.setFileType(fileType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public FTPClient getFtpClient() {
		// Connects only when no client was ever built.
		if (ftpClient == null) { 
			connectServer();
		}
		return ftpClient;
	} 

	/**
	 * When a client already exists, builds none and answers whether it is still connected (a
	 * refused login has disconnected it). GBK is set before connect so that commands and listed
	 * names use GBK from the first exchange.
	 */
	public boolean connectServer() {
		// With no client yet, true is the starting guess, and it is set to false below on failure.
		boolean flag = ftpClient == null || ftpClient.isConnected();
		if (ftpClient == null) {
			try {
				ftpClient = new FTPClient();
				ftpClient.setControlEncoding("GBK");
				// Set before connect so that connect(ip) uses the configured port instead of 21.
				ftpClient.setDefaultPort(port);
				ftpClient.connect(ip); 
				ftpClient.login(userName, password); 
				ftpClient.setDefaultPort (port);  
				int reply;
				// After login the reply code is the login reply, so 230 passes the check below and
				// 530 fails it.
				reply = ftpClient.getReplyCode();
				// 120000 ms, i.e. two minutes, as the read timeout on data connections.
				ftpClient.setDataTimeout(120000);
				if (!FTPReply.isPositiveCompletion(reply)) {
					ftpClient.disconnect();
					System.err.println("FTP server refused connection.");
					flag = false; 
				}
				i++;
			} catch (SocketException e) {
				flag = false; 
				log.error("登录ftp服务器 " + ip + " 失败,连接超时！" + e.getMessage(), e);
			} catch (IOException e) {
				flag = false; 
				log.error("登录ftp服务器 " + ip + " 失败，FTP服务器无法打开！" + e.getMessage(), e);
			}
		}
		return flag;
	}
	
	public boolean changeWorkingDirectory(String directory) {
		boolean flag = false;
		try {
			// Gives false both on a refusal and on IOException, so it doubles as an existence
			// check for a directory.
			flag = ftpClient.changeWorkingDirectory(directory);
		} catch (IOException e) {
			log.error("检查目录存在不存在" + e.getMessage(), e);
		}
		return flag;
	}

	public void changeToParentDirectory() {
		try {
			ftpClient.changeToParentDirectory();  
		} catch (IOException e) {
			log.error("返回上一级目录" + e.getMessage(), e);
		}
	}

	public void renameFile(String oldFileName, String newFileName) {
		try {
			// rename's boolean is not passed on, so a refusal is silent; only an IOException is
			// logged.
			ftpClient.rename(oldFileName, newFileName);
		} catch (IOException e) {
			log.error("重命名文件" + e.getMessage(), e);
		}
	}

	// 设置FTP客户端的配置
	private FTPClientConfig getFtpConfig() {
		// Sets UNIX-style listing parsing and uses the default control encoding as the server
		// language code.
		FTPClientConfig ftpConfig = new FTPClientConfig(FTPClientConfig.SYST_UNIX);
		ftpConfig.setServerLanguageCode(FTP.DEFAULT_CONTROL_ENCODING);
		return ftpConfig;
	}

	/**
	 * ISO8859转GBK
	 */
	private String iso8859togbk(Object obj) {
		try {
			// Re-reads the text's ISO-8859-1 bytes as GBK; null input or any exception gives "".
			if (obj == null)
				return "";
			else
				return new String(obj.toString().getBytes("iso-8859-1"), "GBK");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 创建路径文件夹
	 */
	public boolean makeDirectory(String dir) {
		boolean flag = true;
        try {
        	// false both when the server refuses, for example because the folder exists, and on an
        	// exception.
        	flag = ftpClient.makeDirectory(dir);
            if (flag) {
            	log.info("创建目录" + dir + "成功");
            } else {
            	log.info("创建目录" + dir + "失败");
            }
        } catch (Exception e) {
        	flag = false;
        	log.info("创建目录" + dir + "失败" + e.getMessage(), e);
        }
        return flag ;
	}

	public static void main(String[] args) throws IOException {
		new FtpFileUtils("ftp", "ftp", "192.168.10.115", "21");
	}
}
