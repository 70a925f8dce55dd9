/*
 * Moves files through a local temporary directory set by upload.temp.path. upload copies a stream
 * into a new, uniquely named file there and returns only the file name. download later opens a
 * file by that name from the same directory. createPath supplies an unused path, and exportData
 * passes data exports through from the service held by DBManagerServiceBean.
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.utils.init.DBManagerServiceBean;
import com.weltedex.dubbo.interprovider.db.IFileUploadProvider;
import com.weltedex.entity.db.FileSystemStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUploadProviderIpml extends BaseProviderImpl implements IFileUploadProvider {
	
	@Override
	public BaseInterfaceMapper<FileSystemStorage> getMapper() {
		return null;
	}

	/**
	 * Copies in 1 KB chunks until read returns -1. Only the output file is closed here; the input
	 * stream stays with the caller. A failure to open or write becomes a RuntimeException.
	 */
	public String upload(InputStream inputStream) {
		File tempFile = createPath();
		tempFile.getParentFile().mkdirs();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(tempFile);
			byte[] buff = new byte[1024];
			int n = inputStream.read(buff);
			while(n != -1){
				fos.write(buff, 0, n);
				n = inputStream.read(buff);
			}
		}catch (FileNotFoundException e){
			e.printStackTrace();
			throw new RuntimeException("upload file fail.");
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("upload file fail.");
		} finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Only the generated name is returned; callers pass it back to download.
		return tempFile.getName();
	}

	/**
	 * Resolves both the dir and the target to canonical files and returns null when the target is
	 * the dir itself or lies outside it. For example, "../x" under "/tmp/up" resolves to "/tmp/x"
	 * and is refused. A missing file also gives null, and the caller must close any stream
	 * returned.
	 */
	public InputStream download(String fileName) {
		String path = ConfigHelper.getValue("upload.temp.path");
		String baseDir = path;
		if(!path.endsWith(File.separator)){
			path += File.separator+fileName;
		}else{
			path += fileName;
		}
		try {
			File base = new File(baseDir).getCanonicalFile();
			File file = new File(path).getCanonicalFile();
			if (file.equals(base) || !file.toPath().startsWith(base.toPath())) {
				return null;
			}
			FileInputStream fis = new FileInputStream(file);
			return fis;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

    public InputStream exportData(String id) throws DubboProviderException {
        try {
            return DBManagerServiceBean.getDataExportService().exportDataById(id);
        } catch (DubboProviderException e) {
            e.printStackTrace();
            throw e;
        }
    }

	/**
	 * Appends an IDGenerator id to the temp path, adding a separator when needed, and calls itself
	 * again while that file already exists. An unset or empty setting raises RuntimeException.
	 */
	private File createPath(){
		
		String path =ConfigHelper.getValue("upload.temp.path");
		String key = IDGenerator.getID();
		if(path == null || "".equals(path)){
			throw new RuntimeException("not set temp path!");
		}
		if(path.endsWith(File.separator)){
			path += key;
		}else{
			path += File.separator+key;
		}
		File file = new File(path);
		if(!file.exists()){
			return file;
		}
		return createPath();
	}
	
}
