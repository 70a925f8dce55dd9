/*
 * Keeps catalog records of paths for file sources and creates directories, lists files page by
 * page, and deletes files in those sources. Directory creation, paging and deletion first look up
 * the FileSource by id through DataBaseConsumer, then branch on its source type code. Each code
 * hands the work to a matching adapter from FileFactoryAdapter, or for "00000100" to
 * CloudFileSystemUtil, whose client is closed in a finally block. Adapter failures are mostly
 * printed and turned into a false result or a partly filled page rather than thrown.
 */
package com.weltedex.db.provider;

import com.google.common.collect.Lists;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.mapper.FileCatalogMapper;
import com.weltedex.db.utils.CloudFileSystemUtil;
import com.weltedex.db.workflow.adapter.file.FileFactoryAdapter;
import com.weltedex.db.workflow.adapter.file.service.IBigFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.IFtpAdapter;
import com.weltedex.db.workflow.adapter.file.service.IHdfsFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.IIgfsFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.ILinuxFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.ILocalFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.IWinRemoteFileAdapter;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.dubbo.interprovider.db.IFileCatalogProvider;
import com.weltedex.entity.db.FileCatalog;
import com.weltedex.entity.db.FileSource;
import com.tscloud.sdk.cloudfs.ICloudFsClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 文件信息表
 *
 */
public class FileCatalogProviderImpl extends DubboBaseInterfaceImpl<FileCatalog> implements IFileCatalogProvider {
	private String sourceType = null;
	@Autowired
	@Qualifier("fileCatalogMapper")
	private FileCatalogMapper fileCatalogMapper;

	/**
	 * Supplies the catalog mapper to DubboBaseInterfaceImpl.
	 */
	public BaseInterfaceMapper<FileCatalog> getBaseInterfaceMapper() {
		return fileCatalogMapper;
	}

	/**
	 * Splits the path and isDir fields on commas and pairs them by index, so isDir must list at
	 * least as many entries as path. Otherwise the index lookup throws and is wrapped in
	 * DubboProviderException. Returns "success" when the batch insert reports at least one row and
	 * "false" otherwise.
	 */
	public String saveBatchPaths(FileCatalog fileCatalog) throws DubboProviderException {
		String flag = "";
		try {
			FileCatalog fileCatalogTemp = null;
			List<FileCatalog> insertList = new ArrayList<FileCatalog>();
			String[] names = fileCatalog.getPath().split(",");
			String[] isDirs = null;
			if (fileCatalog.getIsDir() != null && !fileCatalog.getIsDir().equals("")) {
				isDirs = fileCatalog.getIsDir().split(",");
			} else {
				// With no isDir given, every path is stored as a directory ("true").
				isDirs = new String[names.length];
				for (int i = 0; i < isDirs.length; i++) {
					isDirs[i] = "true";
				}
			}
			for (int i = 0; i < names.length; i++) {
				fileCatalogTemp = new FileCatalog();
				String id = IDGenerator.getID();
				fileCatalogTemp.setId(id);
				fileCatalogTemp.setFileSourceId(fileCatalog.getFileSourceId());
				// Normalizes each separator pass once: "a\b//c" becomes "a/b/c". A triple slash
				// "///" only shrinks to "//" because replaceAll does not rescan its output.
				fileCatalogTemp.setPath(names[i].replaceAll("//", "/").replaceAll("\\\\", "/"));
				fileCatalogTemp.setIsDir(isDirs[i]);
				fileCatalogTemp.setCreateDate(new Date());
				insertList.add(fileCatalogTemp);
			}
			// flag is still empty at this point, so the single batch insert always runs.
			if (flag.equals("success") || StringUtils.isBlank(flag)) {
				int count = this.fileCatalogMapper.saveBatchPaths(insertList);
				if (count > 0) {
					if (flag.equals("false")) {
						flag = "false";
					} else {
						flag = "success";
					}
				} else {
					flag = "false";
				}
			}
			if (flag.equals("isAlready")) {
				flag = "isAlready";

			}
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return flag;

	}
	
	/**
	 * Returns false when the source type matches no branch, when it is "22" (an empty branch), or
	 * when the adapter throws. The exception is printed, not rethrown.
	 */
	public Boolean createDirs(FileCatalog fileCatalog) throws DubboProviderException {
		Boolean back = false;
		FileSource fileSource = DataBaseConsumer.getFileSourceProvider().findById(fileCatalog.getFileSourceId());
		String dirs = fileCatalog.getPath();
		// clearDirs reads the first character, so an empty path throws here, before the source
		// type is checked.
		dirs = clearDirs(dirs);
		log.info("dirs" + dirs);
		String sourceType = fileSource.getSourceType();
		if (sourceType != null) {
			try {
				/** 云文件系统 **/
				if (sourceType.equals("00000100")) {
					IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance().getBigFileAdapter();
					// The "00000100" branch passes the original path; every other branch gets the
					// cleaned one.
					back = bigFileAdapter.createDirs(fileSource, fileCatalog.getPath());
				}
				else if (sourceType.equals("22")) {
				} else if (sourceType.equals("00000105")) {
					ILocalFileAdapter localFileAdapter = FileFactoryAdapter.getInstance().getLocalFileAdapter();
					back = localFileAdapter.createDirs(fileSource, dirs);

				} else if (sourceType.equals("00000103")) {

					IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter.getInstance()
							.getWinRemoteFileAdapter();
					back = winRemoteFileAdapter.createDirs(fileSource, dirs);
				}
				else if (sourceType.equals("00000102")) {
					IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance().getFtpAdapter();
					back = ftpAdapter.createDirs(fileSource, dirs);
				} else if (sourceType.equals("00000101")) {

					IHdfsFileAdapter hdfsFileAdapter = FileFactoryAdapter.getInstance().getHdfsFileAdapter();
					back = hdfsFileAdapter.createDirs(fileSource, dirs);
				} else if (sourceType.equals("00000104")) {
					ILinuxFileAdapter linuxFileAdapter = FileFactoryAdapter.getInstance().getLinuxFileAdapter();
					back = linuxFileAdapter.createDirs(fileSource, dirs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return back;
	}

	/**
	 * Drops one leading "/" or "\" and then normalizes separators: "\data\x" becomes "data/x". An
	 * empty string throws StringIndexOutOfBoundsException.
	 */
	private static String clearDirs(String dirs) {
		if ("/".equals(dirs.substring(0, 1)) || "\\".equals(dirs.substring(0, 1))) {
			dirs = dirs.substring(1, dirs.length());
		}
		dirs = dirs.replaceAll("//", "/");
		dirs = dirs.replaceAll("\\\\", "/");
		return dirs;
	}

	public List<FileCatalog> findByFileSourceId(String fileSourceId) throws DubboProviderException {
		List<FileCatalog> list = this.fileCatalogMapper.findByFileSourceId(fileSourceId);
		return list;
	}

	/**
	 * Fills the page's total and rows from the source named by id, using the page's start row and
	 * page size. The type codes are distinct, so at most one branch runs; an unmatched code
	 * returns the page unchanged. The "00000106" branch compares ignoring case.
	 */
	public Page findFileByPage(String id, String path, String fileName, Page page) throws DubboProviderException {
		List<FileInfo> list = Lists.newArrayList();

		FileSource fileSource = DataBaseConsumer.getFileSourceProvider().findById(id);
		String sourceType = fileSource.getSourceType();
		int count = 0;

		if (sourceType.equals("00000100")) {
			ICloudFsClient client = null;
			List<FileInfo> files = new ArrayList<>();
			client = CloudFileSystemUtil.getDefaultClient(fileSource);
			try {
				// An empty fileName lists everything under path; a non-empty one uses the
				// name-filtered count and listing. fileName must not be null.
				if (fileName.equals("")) {
					count = CloudFileSystemUtil.getCount(path, client);
					page.setTotal(count);
					files = CloudFileSystemUtil.getByPage(path, page.getStartRowNum(), page.getPageSize(), client);
				} else {
					count = CloudFileSystemUtil.getCount(path, fileName, client);
					page.setTotal(count);
					files = CloudFileSystemUtil.getByPage(path, fileName, page.getStartRowNum(), page.getPageSize(),
							client);
				}
				for (int i = 0; i < files.size(); i++) {
					FileInfo fileInfo = files.get(i);
					// Copies each result's fileName into name before adding it to the rows.
					fileInfo.setName(fileInfo.getFileName());
					list.add(fileInfo);
				}
				page.setRows(list);
			} catch (Exception e) {
				// Only this branch rethrows. The other branches print the error, which can leave
				// the total set but the rows unset.
				throw new DubboProviderException(e.getMessage(), e);
			} finally {
				CloudFileSystemUtil.close(client);
			}

		}
		if (sourceType.equals("00000102")) {
			IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance().getFtpAdapter();
			try {
				count = ftpAdapter.listFileCount(fileSource, path, fileName);
				page.setTotal(count);
				list = ftpAdapter.listFileDB(fileSource, path, fileName, page.getStartRowNum(), page.getPageSize());
				page.setRows(list);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (sourceType.equals("00000105")) {
			ILocalFileAdapter localFileAdapter = FileFactoryAdapter.getInstance().getLocalFileAdapter();
			try {
				count = localFileAdapter.listFileCount(fileSource, path, fileName);
				page.setTotal(count);
				list = localFileAdapter.listFileDB(fileSource, path, fileName, page.getStartRowNum(), page.getPageSize());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Rows are set even after a failure, in which case they are the empty list created at
			// the top.
			page.setRows(list);
		}
		if (sourceType.equals("00000103")) {

			IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter.getInstance().getWinRemoteFileAdapter();
			try {
				count = winRemoteFileAdapter.listFileCount(fileSource, path, fileName);
				page.setTotal(count);
				list = winRemoteFileAdapter.listFileDB(fileSource, path, fileName, page.getStartRowNum(),
						page.getPageSize());
				page.setRows(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (sourceType.equals("00000104")) {
			ILinuxFileAdapter linuxFileAdapter = FileFactoryAdapter.getInstance().getLinuxFileAdapter();
			try {
				count = linuxFileAdapter.listFileCount(fileSource, path, fileName);
				page.setTotal(count);
				list = linuxFileAdapter.listFileDB(fileSource, path, fileName, page.getStartRowNum(), page.getPageSize());
				page.setRows(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (sourceType.equalsIgnoreCase("00000106")) {
			IIgfsFileAdapter iIgfsFileAdapter = FileFactoryAdapter.getInstance().getIgfsFileAdapter();
			try {
				count = iIgfsFileAdapter.listFileCount(fileSource, path, fileName);
				page.setTotal(count);
				list = iIgfsFileAdapter.listFiles(fileSource, path, fileName, page.getStartRowNum(), page.getPageSize());
				page.setRows(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return page;
	}

	/**
	 * When fileIds is empty, the comma-separated filePath entries are deleted instead. fileIds
	 * must not be null. The first failed deletion returns false, and files deleted before it stay
	 * deleted.
	 */
	public boolean deleteFile(String storageId, String fileIds, String filePath) throws DubboProviderException {
		String[] arr;
		boolean isDel = true;
		if (fileIds.equals("")) {
			arr = filePath.split(",");
			for (String path : arr) {
				isDel = delFileById(storageId, path);
				if (!isDel) {
					return false;
				}
			}
			return true;
		} else {
			arr = fileIds.split(",");

			for (String id : arr) {

				isDel = delFileById(storageId, id);
				if (!isDel) {
					return false;
				}

			}
			return true;
		}

	}

	/**
	 * 删除文件
	 * 
	 * @param storageId
	 * @param fileIdorPath
	 * @return 是否删除成功
	 */
	public boolean delFileById(String storageId, String fileIdorPath) {
		// Starts false, so a failed source lookup, an unmatched type code, or an adapter exception
		// all report false.
		boolean isDel = false;
		FileSource fileSource = null;
		String sourceType = null;
		try {
			fileSource = DataBaseConsumer.getFileSourceProvider().findById(storageId);
			sourceType = fileSource.getSourceType();
		} catch (DubboProviderException e1) {
			e1.printStackTrace();
			return isDel;
		}

		if (sourceType.equals("00000100")) {// 通过id删除大数据文件
			ICloudFsClient client = null;
			client = CloudFileSystemUtil.getDefaultClient(fileSource);
			// Returns before the try when no client is available, so close is only reached with a
			// real client.
			if (client == null) {
				return isDel;
			}
			try {
				isDel = CloudFileSystemUtil.delById(fileIdorPath, client);// 删除文件

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				CloudFileSystemUtil.close(client);
			}
		} else if (sourceType.equals("00000102")) {
			IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance().getFtpAdapter();
			try {
				isDel = ftpAdapter.deleteFileDB(fileSource, fileIdorPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (sourceType.equals("00000104")) {
			ILinuxFileAdapter linuxFileAdapter = FileFactoryAdapter.getInstance().getLinuxFileAdapter();
			try {
				isDel = linuxFileAdapter.deleteFile(fileSource, fileIdorPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (sourceType.equals("00000103")) {
			IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter.getInstance().getWinRemoteFileAdapter();
			try {
				isDel = winRemoteFileAdapter.delRemoteFile(fileSource, fileIdorPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (sourceType.equals("00000105")) {
			// Files of this type are never deleted here; the path is logged and false is returned.
			isDel = false;
			log.error("本地文件请到本地删除，该文件的文件路径为  " + fileIdorPath);
		} else if (sourceType.equals("00000106")) {  // 删除igfs文件
			IIgfsFileAdapter iIgfsFileAdapter = FileFactoryAdapter.getInstance().getIgfsFileAdapter();
			try {
				isDel = iIgfsFileAdapter.delFile(fileSource, fileIdorPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isDel;
	}

}
