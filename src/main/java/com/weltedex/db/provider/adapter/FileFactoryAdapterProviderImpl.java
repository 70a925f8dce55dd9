/*
 * Routes file-source operations to an adapter taken from the FileFactoryAdapter singleton, chosen
 * by the source-type code on the given FileSource. It also reads rule, data-type and
 * transformation-mode definitions from XML files under "configs/". Each dispatch method first
 * copies the type into the sourceType field, then walks an if-else chain of string codes and
 * returns that adapter's result directly. A null or unmatched code gives null from the list
 * methods and false from the boolean ones. Not every method handles every code, so support for a
 * code depends on the operation. The three config readers share no state with the dispatch
 * methods, and only getConn writes the conn field.
 */
package com.weltedex.db.provider.adapter;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.FileUtil;
import com.weltedex.db.workflow.adapter.file.FileFactoryAdapter;
import com.weltedex.db.workflow.adapter.file.service.IBigFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.IFtpAdapter;
import com.weltedex.db.workflow.adapter.file.service.IHdfsFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.IIgfsFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.ILinuxFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.ILocalFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.ISmallFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.IWinRemoteFileAdapter;
import com.weltedex.entity.db.FileSource;
import com.weltedex.entity.db.Rules;
import com.weltedex.workflow.adapterprovider.IFileFactoryAdapterProvider;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * @Title: FileFactoryAdapterProviderImpl.java
 * @package: com.weltedex.db.provider.adapter
 * @Description: 文件类型总提供类
 */
public class FileFactoryAdapterProviderImpl implements
		IFileFactoryAdapterProvider<FileSource> {

	/**
	 * Holds the result of the last getConn call; it is reset on each call, so a call with a null
	 * or unmatched source type returns null.
	 */
	private Object conn = null;
	/**
	 * Overwritten at the start of every dispatch method and read only within that same call, so
	 * between calls it just holds the last code seen.
	 */
	private String sourceType = null;

	/**
	 * @Title: getConn
	 * @Description: 获取连接
	 */
	@Override
	public Object getConn(FileSource fileSource) throws Exception {
		// A null fileSource throws NullPointerException here, before any adapter is fetched or
		// conn is reset.
		sourceType = fileSource.getSourceType();
		conn = null;
		// A null type returns null.
		if (null == sourceType) {
			return conn;
		}
		// Codes are matched with exact, case-sensitive equals, so surrounding spaces or different
		// padding fall through every branch and null is returned.
		if (sourceType.equals("00000100")) {
			// Each branch asks the FileFactoryAdapter singleton for the adapter on every call
			// instead of keeping it in this class; the adapter's result is passed back as an
			// untyped Object, so callers must know which type each code yields.
			IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance()
					.getBigFileAdapter();
			conn = bigFileAdapter.getConn(fileSource);
		} else if (sourceType.equals("22")) {
			ISmallFileAdapter smallFileAdapter = FileFactoryAdapter
					.getInstance().getSmallFileAdapter();
			conn = smallFileAdapter.getConn(fileSource);
		} else if (sourceType.equals("00000105")) {
			ILocalFileAdapter localFileAdapter = FileFactoryAdapter
					.getInstance().getLocalFileAdapter();
			conn = localFileAdapter.getConn(fileSource);
		} else if (sourceType.equals("00000103")) {
			IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter
					.getInstance().getWinRemoteFileAdapter();
			conn = winRemoteFileAdapter.getConn(fileSource);
		} else if (sourceType.equals("00000102")) {
			IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance()
					.getFtpAdapter();
			conn = ftpAdapter.getConn(fileSource);
		} else if (sourceType.equals("00000104")) {
			ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter
					.getInstance().getLinuxFileAdapter();
			conn = iLinuxFileAdapter.getConn(fileSource);
		} else if (sourceType.equals("00000101")) {
			IHdfsFileAdapter iHdfsFileAdapter = FileFactoryAdapter
					.getInstance().getHdfsFileAdapter();
			conn = iHdfsFileAdapter.getConn(fileSource);
		} else if (sourceType.equals("00000106")) {
			IIgfsFileAdapter iIgfsFileAdapter = FileFactoryAdapter
					.getInstance().getIgfsFileAdapter();
			conn = iIgfsFileAdapter.getConn(fileSource);
		}
		// Holds whatever the matched adapter returned, which may itself be null, so a null result
		// does not prove the code was unknown.
		return conn;
	}

	/**
	 * @Title: checkConn
	 * @Description: 检查连接
	 */
	@Override
	public boolean checkConn(FileSource fileSource) throws Exception {
		// Unlike getConn, this and the later dispatchers return straight from the matching branch
		// and leave the conn field untouched.
		sourceType = fileSource.getSourceType();
		if (null == sourceType) {
			return false;
		}
		// The codes are distinct strings, so the order of the checks does not change the outcome;
		// for example "00000102" reaches only the FTP adapter's checkConn.
		if (sourceType.equals("00000100")) {
			IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance()
					.getBigFileAdapter();
			return bigFileAdapter.checkConn(fileSource);
		} else if (sourceType.equals("22")) {
			ISmallFileAdapter smallFileAdapter = FileFactoryAdapter
					.getInstance().getSmallFileAdapter();
			return smallFileAdapter.checkConn(fileSource);
		} else if (sourceType.equals("00000105")) {
			ILocalFileAdapter localFileAdapter = FileFactoryAdapter
					.getInstance().getLocalFileAdapter();
			return localFileAdapter.checkConn(fileSource);
		} else if (sourceType.equals("00000103")) {
			IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter
					.getInstance().getWinRemoteFileAdapter();
			return winRemoteFileAdapter.checkConn(fileSource);
		} else if (sourceType.equals("00000102")) {
			IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance()
					.getFtpAdapter();
			return ftpAdapter.checkConn(fileSource);
		} else if (sourceType.equals("00000104")) {
			ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter
					.getInstance().getLinuxFileAdapter();
			return iLinuxFileAdapter.checkConn(fileSource);
		} else if (sourceType.equals("00000101")) {
			IHdfsFileAdapter iHdfsFileAdapter = FileFactoryAdapter
					.getInstance().getHdfsFileAdapter();
			return iHdfsFileAdapter.checkConn(fileSource);
		} else if (sourceType.equals("00000106")) {
			IIgfsFileAdapter iIgfsFileAdapter = FileFactoryAdapter
					.getInstance().getIgfsFileAdapter();
			return iIgfsFileAdapter.checkConn(fileSource);
		}
		// An unknown code such as "00000107" lands here, so false stands both for an unsupported
		// type and for a check the adapter reported as failed.
		return false;
	}

	/**
	 * @Title: exists
	 * @Description: 文件夹或者文件是否存在
	 */
	@Override
	public boolean exists(FileSource fileSource) throws Exception {
		// Same eight codes as getConn; false covers a null code, an unknown code and a path the
		// adapter reports as absent alike.
		sourceType = fileSource.getSourceType();
		if (null == sourceType) {
			return false;
		}
		if (sourceType.equals("00000100")) {
			IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance()
					.getBigFileAdapter();
			return bigFileAdapter.exists(fileSource);
		} else if (sourceType.equals("22")) {
			ISmallFileAdapter smallFileAdapter = FileFactoryAdapter
					.getInstance().getSmallFileAdapter();
			return smallFileAdapter.exists(fileSource);
		} else if (sourceType.equals("00000105")) {
			ILocalFileAdapter localFileAdapter = FileFactoryAdapter
					.getInstance().getLocalFileAdapter();
			return localFileAdapter.exists(fileSource);
		} else if (sourceType.equals("00000103")) {
			IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter
					.getInstance().getWinRemoteFileAdapter();
			return winRemoteFileAdapter.exists(fileSource);
		} else if (sourceType.equals("00000102")) {
			IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance()
					.getFtpAdapter();
			return ftpAdapter.exists(fileSource);
		} else if (sourceType.equals("00000104")) {
			ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter
					.getInstance().getLinuxFileAdapter();
			return iLinuxFileAdapter.exists(fileSource);
		} else if (sourceType.equals("00000101")) {
			IHdfsFileAdapter iHdfsFileAdapter = FileFactoryAdapter
					.getInstance().getHdfsFileAdapter();
			return iHdfsFileAdapter.exists(fileSource);
		} else if (sourceType.equals("00000106")) {
			IIgfsFileAdapter iIgfsFileAdapter = FileFactoryAdapter
					.getInstance().getIgfsFileAdapter();
			return iIgfsFileAdapter.exists(fileSource);
		}
		return false;
	}

	/**
	 * @Title: listFile
	 * @Description: 列出某各路径下的所有文件或文件夹
	 */
	@Override
	public List<FileInfo> listFile(FileSource fileSource) throws Exception {
		// The catch rethrows the same exception object, so adapter exceptions reach the caller
		// unchanged, exactly as if there were no try block.
		try {
			sourceType = fileSource.getSourceType();
			if (null == sourceType) {
				return null;
			}
			if (sourceType.equals("00000100")) {
				IBigFileAdapter bigFileAdapter = FileFactoryAdapter
						.getInstance().getBigFileAdapter();
				return bigFileAdapter.listFile(fileSource);
			} else if (sourceType.equals("22")) {
				ISmallFileAdapter smallFileAdapter = FileFactoryAdapter
						.getInstance().getSmallFileAdapter();
				return smallFileAdapter.listFile(fileSource);
			} else if (sourceType.equals("00000105")) {
				ILocalFileAdapter localFileAdapter = FileFactoryAdapter
						.getInstance().getLocalFileAdapter();
				return localFileAdapter.listFile(fileSource);
			} else if (sourceType.equals("00000103")) {
				IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter
						.getInstance().getWinRemoteFileAdapter();
				return winRemoteFileAdapter.listFile(fileSource);
			} else if (sourceType.equals("00000102")) {
				IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance()
						.getFtpAdapter();
				return ftpAdapter.listFile(fileSource);
			} else if (sourceType.equals("00000104")) {
				ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter
						.getInstance().getLinuxFileAdapter();
				return iLinuxFileAdapter.listFile(fileSource);
			} else if (sourceType.equals("00000101")) {
				IHdfsFileAdapter iHdfsFileAdapter = FileFactoryAdapter
						.getInstance().getHdfsFileAdapter();
				return iHdfsFileAdapter.listFile(fileSource);
			} else if (sourceType.equals("00000106")) {
				IIgfsFileAdapter iIgfsFileAdapter = FileFactoryAdapter
						.getInstance().getIgfsFileAdapter();
				return iIgfsFileAdapter.listFile(fileSource);
			}
		} catch (Exception e) {
			throw e;
		}
		// Reached only when no code matched; the result is null rather than an empty list, so
		// callers need a null check before iterating.
		return null;
	}

	/**
	 * @Title: listFileDirAll
	 * @Description: 根据传的默认文件标示(如：数据管理，文件类型的hdfs文件)获取相应的文件夹及文件夹里面的所有下级文件
	 */
	@Override
	public List<FileInfo> listFileDirAll(FileSource fileSource) throws Exception {
		// Dispatches across the same eight codes as getConn and returns the adapter's list as is.
		sourceType = fileSource.getSourceType();
		if (null == sourceType) {
			return null;
		}
		if (sourceType.equals("00000100")) {
			IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance()
					.getBigFileAdapter();
			return bigFileAdapter.listFileDirAll(fileSource);
		} else if (sourceType.equals("22")) {
			ISmallFileAdapter smallFileAdapter = FileFactoryAdapter
					.getInstance().getSmallFileAdapter();
			return smallFileAdapter.listFileDirAll(fileSource);
		} else if (sourceType.equals("00000105")) {
			ILocalFileAdapter localFileAdapter = FileFactoryAdapter
					.getInstance().getLocalFileAdapter();
			return localFileAdapter.listFileDirAll(fileSource);
		} else if (sourceType.equals("00000103")) {
			IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter
					.getInstance().getWinRemoteFileAdapter();
			return winRemoteFileAdapter.listFileDirAll(fileSource);
		} else if (sourceType.equals("00000102")) {
			IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance()
					.getFtpAdapter();
			return ftpAdapter.listFileDirAll(fileSource);
		} else if (sourceType.equals("00000104")) {
			ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter
					.getInstance().getLinuxFileAdapter();
			return iLinuxFileAdapter.listFileDirAll(fileSource);
		} else if (sourceType.equals("00000101")) {
			IHdfsFileAdapter iHdfsFileAdapter = FileFactoryAdapter
					.getInstance().getHdfsFileAdapter();
			return iHdfsFileAdapter.listFileDirAll(fileSource);
		} else if (sourceType.equals("00000106")) {
			IIgfsFileAdapter iIgfsFileAdapter = FileFactoryAdapter
					.getInstance().getIgfsFileAdapter();
			return iIgfsFileAdapter.listFileDirAll(fileSource);
		}
		return null;
	}

	/**
	 * @Title: listDirAll
	 * @Description: 根据传的默认文件标示(如：数据管理，文件类型的hdfs文件)获取所有下级文件夹
	 */
	@Override
	public List<FileInfo> listDirAll(FileSource fileSource) throws Exception {
		// Same dispatch as listFileDirAll, but forwards to each adapter's listDirAll.
		sourceType = fileSource.getSourceType();
		if (null == sourceType) {
			return null;
		}
		if (sourceType.equals("00000100")) {
			IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance()
					.getBigFileAdapter();
			return bigFileAdapter.listDirAll(fileSource);
		} else if (sourceType.equals("22")) {
			ISmallFileAdapter smallFileAdapter = FileFactoryAdapter
					.getInstance().getSmallFileAdapter();
			return smallFileAdapter.listDirAll(fileSource);
		} else if (sourceType.equals("00000105")) {
			ILocalFileAdapter localFileAdapter = FileFactoryAdapter
					.getInstance().getLocalFileAdapter();
			return localFileAdapter.listDirAll(fileSource);
		} else if (sourceType.equals("00000103")) {
			IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter
					.getInstance().getWinRemoteFileAdapter();
			return winRemoteFileAdapter.listDirAll(fileSource);
		} else if (sourceType.equals("00000102")) {
			IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance()
					.getFtpAdapter();
			return ftpAdapter.listDirAll(fileSource);
		} else if (sourceType.equals("00000104")) {
			ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter
					.getInstance().getLinuxFileAdapter();
			return iLinuxFileAdapter.listDirAll(fileSource);
		} else if (sourceType.equals("00000101")) {
			IHdfsFileAdapter iHdfsFileAdapter = FileFactoryAdapter
					.getInstance().getHdfsFileAdapter();
			return iHdfsFileAdapter.listDirAll(fileSource);
		} else if (sourceType.equals("00000106")) {
			IIgfsFileAdapter iIgfsFileAdapter = FileFactoryAdapter
					.getInstance().getIgfsFileAdapter();
			return iIgfsFileAdapter.listDirAll(fileSource);
		}
		return null;
	}

	/**
	 * @Title: listDirTreeChiled
	 * @Description: 根据传的路径，只查下一层的所有文件夹
	 */
	@Override
	public List<FileInfo> listDirTreeChiled(FileSource fileSource,
			String pathName) throws Exception {
		// Only six codes are handled here, and pathName is forwarded unchanged alongside the
		// source; "22" and "00000101" have no branch and fall through to null.
		sourceType = fileSource.getSourceType();
		if (null == sourceType) {
			return null;
		}
		if (sourceType.equals("00000100")) {
			IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance()
					.getBigFileAdapter();
			return bigFileAdapter.listDirTreeChiled(fileSource, pathName);
		} else if (sourceType.equals("00000105")) {
			ILocalFileAdapter localFileAdapter = FileFactoryAdapter
					.getInstance().getLocalFileAdapter();
			return localFileAdapter.listDirTreeChiled(fileSource, pathName);
		} else if (sourceType.equals("00000103")) {
			IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter
					.getInstance().getWinRemoteFileAdapter();
			return winRemoteFileAdapter.listDirTreeChiled(fileSource, pathName);
		} else if (sourceType.equals("00000102")) {
			IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance()
					.getFtpAdapter();
			return ftpAdapter.listDirTreeChiled(fileSource, pathName);
		} else if (sourceType.equals("00000104")) {
			ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter
					.getInstance().getLinuxFileAdapter();
			return iLinuxFileAdapter.listDirTreeChiled(fileSource, pathName);
		} else if (sourceType.equals("00000106")) {
			IIgfsFileAdapter iIgfsFileAdapter = FileFactoryAdapter
					.getInstance().getIgfsFileAdapter();
			return iIgfsFileAdapter.listDirTreeChiled(fileSource, pathName);
		}
		// For example, a source typed "00000101" gets a connection from getConn but null here.
		return null;
	}

	/**
	 * @Title: listFilePathAll
	 * @Description: 根据传的默认文件标示(如：数据管理，文件类型的hdfs文件)获取所有下级文件及文件夹
	 */
	@Override
	public List<FileInfo> listFilePathAll(FileSource fileSource)
			throws Exception {
		// Six codes are handled; "00000104" and "00000101" have no branch, so they return null
		// even though the other list methods accept them.
		sourceType = fileSource.getSourceType();
		if (null == sourceType) {
			return null;
		}
		if (sourceType.equals("00000100")) {
			IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance()
					.getBigFileAdapter();
			return bigFileAdapter.listFilePathAll(fileSource);
		} else if (sourceType.equals("22")) {
			ISmallFileAdapter smallFileAdapter = FileFactoryAdapter
					.getInstance().getSmallFileAdapter();
			return smallFileAdapter.listFilePathAll(fileSource);
		} else if (sourceType.equals("00000105")) {
			ILocalFileAdapter localFileAdapter = FileFactoryAdapter
					.getInstance().getLocalFileAdapter();
			return localFileAdapter.listFilePathAll(fileSource);
		} else if (sourceType.equals("00000103")) {
			IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter
					.getInstance().getWinRemoteFileAdapter();
			return winRemoteFileAdapter.listFilePathAll(fileSource);
		} else if (sourceType.equals("00000102")) {
			IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance()
					.getFtpAdapter();
			return ftpAdapter.listFilePathAll(fileSource);
		} else if (sourceType.equals("00000106")) {
			IIgfsFileAdapter iIgfsFileAdapter = FileFactoryAdapter
					.getInstance().getIgfsFileAdapter();
			return iIgfsFileAdapter.listFilePathAll(fileSource);
		}
		return null;
	}

	// 获取解析后的规则模型
	public Object getDataFormat() {
		// The file name comes from the config key "rule.filename" and is looked up under
		// "configs/"; the XML is bound to Rules but returned as Object, so callers cast.
		File xml = null;
		// This local is not the conn field, so parsing rules never changes the connection returned by
		// getConn.
		Object object = null;
		try {
			xml = FileUtil.getFile(ConfigHelper.getValue("rule.filename"),
					"configs/");
			// A fresh JAXBContext is built on every call; nothing about the parsed rules is kept
			// between calls.
			JAXBContext context = JAXBContext.newInstance(Rules.class);
			Unmarshaller unmarshaller = context.createUnmarshaller();
			object = unmarshaller.unmarshal(xml);
		} catch (Exception e1) {
			// Any failure, including a missing file or bad XML, is printed and swallowed, so null
			// comes back; this differs from getDataType and getTransMode, which throw.
			e1.printStackTrace();
		}
		return object;
	}

	/**
	 * Reads the XML named by "dataTypes.filename" and turns each "type" element into one map of
	 * attribute name to value, in document order; for example an element with attributes name="a"
	 * and len="4" yields the map {name=a, len=4}.
	 */
	public List<Map<String, String>> getDataType() {
		List<Map<String, String>> list = Lists.newArrayList();
		SAXReader reader = new SAXReader();
		Document document = null;
		Element rootElm = null;
		File file = null;
		List<Element> nodes = null;
		try {
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			file = FileUtil.getFile(ConfigHelper.getValue("dataTypes.filename"),
					"configs/");
			document = reader.read(file);
			rootElm = document.getRootElement();
			// Only direct children of the root named exactly "type" are collected; nested or
			// differently named elements are skipped, and a root with none yields an empty list.
			nodes = rootElm.elements("type");
			for (Element elm : nodes) {
				Map<String, String> typeMap = Maps.newHashMap();
				List<Attribute> attributes = elm.attributes();
				for (Attribute attribute : attributes) {
					// A HashMap keeps no attribute order, and well-formed XML cannot repeat an
					// attribute name, so each key appears once per map.
					typeMap.put(attribute.getName(), attribute.getValue());
				}
				list.add(typeMap);
			}
		} catch (Exception e) {
			// On failure an unchecked exception is thrown instead of returning a partial list.
			throw new IllegalStateException("Failed to read data types", e);
		}
		return list;
	}

	/**
	 * Same pattern as getDataType, reading the file named by the "tansMode.filename" key and
	 * collecting "Transformation" elements instead of "type".
	 */
	public List<Map<String, String>> getTransMode() {
		List<Map<String, String>> list = Lists.newArrayList();
		SAXReader reader = new SAXReader();

		Document document = null;
		Element rootElm = null;
		File file = null;
		List<Element> nodes = null;
		try {
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			file = FileUtil.getFile(ConfigHelper.getValue("tansMode.filename"),
					"configs/");
			document = reader.read(file);
			rootElm = document.getRootElement();
			// The element name is matched case-sensitively, so a child written as "transformation"
			// is ignored.
			nodes = rootElm.elements("Transformation");
			for (Element elm : nodes) {
				Map<String, String> transModeMap = Maps.newHashMap();
				List<Attribute> attributes = elm.attributes();
				for (Attribute attribute : attributes) {
					transModeMap.put(attribute.getName(), attribute.getValue());
				}
				list.add(transModeMap);
			}
		} catch (Exception e) {
			// Errors are thrown as an unchecked exception rather than returning partial entries.
			throw new IllegalStateException("Failed to read transformation modes", e);
		}
		// An empty list means the file parsed but its root had no Transformation children; read or
		// parse errors never reach this line.
		return list;
	}

}
