/*
 * Routes file-source operations to one of seven file adapters chosen by the source's type code,
 * and loads three configuration files: rules, data types and transformation modes. Each dispatch
 * method reads the type from the EtlFileSource and tests it against a fixed list of code strings
 * in a fixed order. It fetches the matching adapter from the FileFactoryAdapter singleton on every
 * call and returns that adapter's result unchanged; a null or unmatched type yields null or false.
 * Apart from getConn, each dispatch method stores the type in the sourceType field before testing
 * it. getDataFormat unmarshals its file with JAXB and returns null on failure, while getDataType
 * and getTransMode parse theirs with dom4j into lists of attribute maps and throw on failure.
 */
package com.weltedex.etl.provider.adapter;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.FileUtil;
import com.weltedex.entity.db.Rules;
import com.weltedex.entity.etl.EtlFileSource;
import com.weltedex.etl.workflow.adapter.file.FileFactoryAdapter;
import com.weltedex.etl.workflow.adapter.file.service.IBigFileAdapter;
import com.weltedex.etl.workflow.adapter.file.service.IFtpAdapter;
import com.weltedex.etl.workflow.adapter.file.service.IHdfsFileAdapter;
import com.weltedex.etl.workflow.adapter.file.service.ILinuxFileAdapter;
import com.weltedex.etl.workflow.adapter.file.service.ILocalFileAdapter;
import com.weltedex.etl.workflow.adapter.file.service.ISmallFileAdapter;
import com.weltedex.etl.workflow.adapter.file.service.IWinRemoteFileAdapter;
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
 * 按文件源类型分派到对应的文件适配器.
 */
public class FileFactoryAdapterProviderImpl implements
        IFileFactoryAdapterProvider<EtlFileSource> {
    /**
     * These fields are shared by every method of this instance. Each call except getConn overwrites
     * sourceType; getConn keeps its type and connection in locals and does not use object.
     */
    private Object object = null;
    /**
     * After checkConn, exists, listFile, listFileDirAll, listDirAll or listFilePathAll runs, this
     * holds the type code that call read; each of them assigns it before reading it.
     */
    private String sourceType = null;

    /**
     * 获取连接
     *
     * @param fileSource 对象
     * @return Object Object
     * @throws Exception
     */
    @Override
    public Object getConn(EtlFileSource fileSource) throws Exception {
        // This local hides the field of the same name, so getConn leaves the field's current value
        // untouched.
        String sourceType = fileSource.getSourceType();
        Object object = null;
        // With a null type, or a type that matches no branch, this returns null.
        if (sourceType == null) {
            return object;
        }
        // Codes are compared with String.equals, so only an exact match counts: a type of "
        // 00000100" with a leading space, or "0000010", matches no branch and the method returns
        // null.
        if (sourceType.equals("00000100")) {// 大数据云
            // The adapter is fetched from the singleton inside each branch, so only the adapter
            // for the matched type is requested.
            IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance()
                    .getBigFileAdapter();
            // The connection's runtime type is whatever the chosen adapter returns, so callers
            // must know the source type to use the result.
            object = bigFileAdapter.getConn(fileSource);
        } else if (sourceType.equals("22")) {// 小数据云
            ISmallFileAdapter smallFileAdapter = FileFactoryAdapter
                    .getInstance().getSmallFileAdapter();
            object = smallFileAdapter.getConn(fileSource);
        } else if (sourceType.equals("00000105")) {// 本地目录
            ILocalFileAdapter localFileAdapter = FileFactoryAdapter
                    .getInstance().getLocalFileAdapter();
            object = localFileAdapter.getConn(fileSource);
        } else if (sourceType.equals("00000103")) {// WinFtp
            IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter
                    .getInstance().getWinRemoteFileAdapter();
            object = winRemoteFileAdapter.getConn(fileSource);
        } else if (sourceType.equals("00000102")) {// LinuxFtp
            IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance()
                    .getFtpAdapter();
            object = ftpAdapter.getConn(fileSource);
        } else if (sourceType.equals("00000104")) {// Linux文件
            ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter
                    .getInstance().getLinuxFileAdapter();
            object = iLinuxFileAdapter.getConn(fileSource);
        } else if (sourceType.equals("00000101")) {// Hdfs文件
            IHdfsFileAdapter iHdfsFileAdapter = FileFactoryAdapter
                    .getInstance().getHdfsFileAdapter();
            object = iHdfsFileAdapter.getConn(fileSource);
        }
        // Reached with object still null when no branch matched, so an unknown type and a null
        // type give the same null result.
        return object;
    }

    /**
     * 检测连接是否正常.
     *
     * @param fileSource 对象
     * @return boolean boolean
     * @throws Exception
     */
    @Override
    public boolean checkConn(EtlFileSource fileSource) throws Exception {
        // The field is written here and then read in each test below.
        sourceType = fileSource.getSourceType();
        if (sourceType == null) {
            // A null type gives false, the same as an unmatched type at the end, so a false result
            // can't tell an unsupported type from a failed check.
            return false;
        }
        if (sourceType.equals("00000100")) {// 大数据云
            IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance()
                    .getBigFileAdapter();
            // The adapter's answer is returned as is; any exception it raises passes straight to
            // the caller because the method declares throws Exception.
            return bigFileAdapter.checkConn(fileSource);
        }
        if (sourceType.equals("22")) {// 小数据云
            ISmallFileAdapter smallFileAdapter = FileFactoryAdapter
                    .getInstance().getSmallFileAdapter();
            return smallFileAdapter.checkConn(fileSource);
        }
        if (sourceType.equals("00000105")) {// 本地目录
            ILocalFileAdapter localFileAdapter = FileFactoryAdapter
                    .getInstance().getLocalFileAdapter();
            return localFileAdapter.checkConn(fileSource);
        }
        if (sourceType.equals("00000103")) {// WinFtp
            IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter
                    .getInstance().getWinRemoteFileAdapter();
            return winRemoteFileAdapter.checkConn(fileSource);
        }
        if (sourceType.equals("00000102")) {// LinuxFtp
            IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance()
                    .getFtpAdapter();
            return ftpAdapter.checkConn(fileSource);
        }
        if (sourceType.equals("00000104")) {// Linux文件
            ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter
                    .getInstance().getLinuxFileAdapter();
            return iLinuxFileAdapter.checkConn(fileSource);
        }
        if (sourceType.equals("00000101")) {// Hdfs文件
            IHdfsFileAdapter iHdfsFileAdapter = FileFactoryAdapter
                    .getInstance().getHdfsFileAdapter();
            return iHdfsFileAdapter.checkConn(fileSource);
        }
        // Falls through to false for any code not listed above.
        return false;
    }

    /**
     * 检测文件是否存在.
     *
     * @param fileSource 对象
     * @return boolean boolean
     * @throws Exception
     */
    @Override
    public boolean exists(EtlFileSource fileSource) throws Exception {
        // As in checkConn, the type is stored in the field and then tested code by code.
        sourceType = fileSource.getSourceType();
        if (sourceType == null) {
            // A null type reports the file as missing, the same answer as an unmatched type at the
            // end.
            return false;
        }
        if (sourceType.equals("00000100")) {// 大数据
            IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance()
                    .getBigFileAdapter();
            // Each adapter receives the whole fileSource, so whatever path or file details it
            // needs come from that object, not from this class.
            return bigFileAdapter.exists(fileSource);
        }
        if (sourceType.equals("22")) {// 小数据云
            ISmallFileAdapter smallFileAdapter = FileFactoryAdapter
                    .getInstance().getSmallFileAdapter();
            return smallFileAdapter.exists(fileSource);
        }
        if (sourceType.equals("00000105")) {// 本地目录
            ILocalFileAdapter localFileAdapter = FileFactoryAdapter
                    .getInstance().getLocalFileAdapter();
            return localFileAdapter.exists(fileSource);
        }
        if (sourceType.equals("00000103")) {// WinFtp
            IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter
                    .getInstance().getWinRemoteFileAdapter();
            return winRemoteFileAdapter.exists(fileSource);
        }
        if (sourceType.equals("00000102")) {// LinuxFtp
            IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance()
                    .getFtpAdapter();
            return ftpAdapter.exists(fileSource);
        }
        if (sourceType.equals("00000104")) {// Linux文件
            ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter
                    .getInstance().getLinuxFileAdapter();
            return iLinuxFileAdapter.exists(fileSource);
        }
        if (sourceType.equals("00000101")) {// Hdfs文件
            IHdfsFileAdapter iHdfsFileAdapter = FileFactoryAdapter
                    .getInstance().getHdfsFileAdapter();
            return iHdfsFileAdapter.exists(fileSource);
        }
        return false;
    }

    /**
     * 列出目录相关文件.
     *
     * @param fileSource 对象
     * @return List<FileInfo> List<FileInfo>
     * @throws Exception
     */
    @Override
    public List<FileInfo> listFile(EtlFileSource fileSource) throws Exception {
        // The catch below rethrows the same exception object, so errors reach the caller exactly
        // as they would without the try block.
        try {
            sourceType = fileSource.getSourceType();
            if (sourceType == null) {
                // A null type returns null rather than an empty list, so callers must check for
                // null before iterating.
                return null;
            }
            if (sourceType.equals("00000100")) {// 大数据
                IBigFileAdapter bigFileAdapter = FileFactoryAdapter
                        .getInstance().getBigFileAdapter();
                return bigFileAdapter.listFile(fileSource);
            }
            if (sourceType.equals("22")) {// 小数据云
                ISmallFileAdapter smallFileAdapter = FileFactoryAdapter
                        .getInstance().getSmallFileAdapter();
                return smallFileAdapter.listFile(fileSource);
            }
            if (sourceType.equals("00000105")) {// 本地目录
                ILocalFileAdapter localFileAdapter = FileFactoryAdapter
                        .getInstance().getLocalFileAdapter();
                return localFileAdapter.listFile(fileSource);
            }
            if (sourceType.equals("00000103")) {// WinFtp
                IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter
                        .getInstance().getWinRemoteFileAdapter();
                return winRemoteFileAdapter.listFile(fileSource);
            }
            if (sourceType.equals("00000102")) {// LinuxFtp
                IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance()
                        .getFtpAdapter();
                return ftpAdapter.listFile(fileSource);
            }
            if (sourceType.equals("00000104")) {// Linux文件
                ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter
                        .getInstance().getLinuxFileAdapter();
                return iLinuxFileAdapter.listFile(fileSource);
            }
            if (sourceType.equals("00000101")) {// Hdfs文件
                IHdfsFileAdapter iHdfsFileAdapter = FileFactoryAdapter
                        .getInstance().getHdfsFileAdapter();
                return iHdfsFileAdapter.listFile(fileSource);
            }
        } catch (Exception e) {
            // Rethrowing the original exception keeps its type and stack trace.
            throw e;
        }
        // Reached only when no branch matched, giving null for an unknown type.
        return null;
    }

    /**
     * 列出当前目录下的子目录.
     *
     * @param fileSource 对象
     * @return List<FileInfo> List<FileInfo>
     * @throws Exception
     */
    @Override
    public List<FileInfo> listFileDirAll(EtlFileSource fileSource)
            throws Exception {
        // Same dispatch as listFile, without the try block; a null type returns null.
        sourceType = fileSource.getSourceType();
        if (sourceType == null) {
            return null;
        }
        if (sourceType.equals("00000100")) {// 大数据
            IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance()
                    .getBigFileAdapter();
            // The adapter's list is returned directly, with no copying or filtering here.
            return bigFileAdapter.listFileDirAll(fileSource);
        }
        if (sourceType.equals("22")) {// 小数据云
            ISmallFileAdapter smallFileAdapter = FileFactoryAdapter
                    .getInstance().getSmallFileAdapter();
            return smallFileAdapter.listFileDirAll(fileSource);
        }
        if (sourceType.equals("00000105")) {// 本地目录
            ILocalFileAdapter localFileAdapter = FileFactoryAdapter
                    .getInstance().getLocalFileAdapter();
            return localFileAdapter.listFileDirAll(fileSource);
        }
        if (sourceType.equals("00000103")) {// WinFtp
            IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter
                    .getInstance().getWinRemoteFileAdapter();
            return winRemoteFileAdapter.listFileDirAll(fileSource);
        }
        if (sourceType.equals("00000102")) {// LinuxFtp
            IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance()
                    .getFtpAdapter();
            return ftpAdapter.listFileDirAll(fileSource);
        }
        if (sourceType.equals("00000104")) {// Linux文件
            ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter
                    .getInstance().getLinuxFileAdapter();
            return iLinuxFileAdapter.listFileDirAll(fileSource);
        }
        if (sourceType.equals("00000101")) {// Hdfs文件
            IHdfsFileAdapter iHdfsFileAdapter = FileFactoryAdapter
                    .getInstance().getHdfsFileAdapter();
            return iHdfsFileAdapter.listFileDirAll(fileSource);
        }
        // Any code not listed above yields null.
        return null;
    }

    /**
     * 列出当前目录下的所有层级子目录.
     *
     * @param fileSource 对象
     * @return List<FileInfo> List<FileInfo>
     * @throws Exception
     */
    @Override
    public List<FileInfo> listDirAll(EtlFileSource fileSource) throws Exception {
        // Same seven branches in the same order as listFileDirAll, each calling the adapter's
        // listDirAll.
        sourceType = fileSource.getSourceType();
        if (sourceType == null) {
            return null;
        }
        if (sourceType.equals("00000100")) {// 大数据
            IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance()
                    .getBigFileAdapter();
            return bigFileAdapter.listDirAll(fileSource);
        }
        if (sourceType.equals("22")) {// 小数据云
            ISmallFileAdapter smallFileAdapter = FileFactoryAdapter
                    .getInstance().getSmallFileAdapter();
            return smallFileAdapter.listDirAll(fileSource);
        }
        if (sourceType.equals("00000105")) {// 本地目录
            ILocalFileAdapter localFileAdapter = FileFactoryAdapter
                    .getInstance().getLocalFileAdapter();
            return localFileAdapter.listDirAll(fileSource);
        }
        if (sourceType.equals("00000103")) {// WinFtp
            IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter
                    .getInstance().getWinRemoteFileAdapter();
            return winRemoteFileAdapter.listDirAll(fileSource);
        }
        if (sourceType.equals("00000102")) {// LinuxFtp
            IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance()
                    .getFtpAdapter();
            return ftpAdapter.listDirAll(fileSource);
        }
        if (sourceType.equals("00000104")) {// Linux文件
            ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter
                    .getInstance().getLinuxFileAdapter();
            return iLinuxFileAdapter.listDirAll(fileSource);
        }
        if (sourceType.equals("00000101")) {// Hdfs文件
            IHdfsFileAdapter iHdfsFileAdapter = FileFactoryAdapter
                    .getInstance().getHdfsFileAdapter();
            return iHdfsFileAdapter.listDirAll(fileSource);
        }
        // Unmatched codes return null, as in the other listing methods.
        return null;
    }

    /**
     * 列出当前目录下的所有层次子文件(Linux文件和Hdfs文件不支持,返回null).
     *
     * @param fileSource 对象
     * @return List<FileInfo> List<FileInfo>
     * @throws Exception
     */
    @Override
    public List<FileInfo> listFilePathAll(EtlFileSource fileSource)
            throws Exception {
        // Only five codes are handled here; the checks below stop after "00000102".
        sourceType = fileSource.getSourceType();
        if (sourceType == null) {
            return null;
        }
        if (sourceType.equals("00000100")) {// 大数据
            IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance()
                    .getBigFileAdapter();
            return bigFileAdapter.listFilePathAll(fileSource);
        }
        if (sourceType.equals("22")) {// 小数据云
            ISmallFileAdapter smallFileAdapter = FileFactoryAdapter
                    .getInstance().getSmallFileAdapter();
            return smallFileAdapter.listFilePathAll(fileSource);
        }
        if (sourceType.equals("00000105")) {// 本地目录
            ILocalFileAdapter localFileAdapter = FileFactoryAdapter
                    .getInstance().getLocalFileAdapter();
            return localFileAdapter.listFilePathAll(fileSource);
        }
        if (sourceType.equals("00000103")) {// WinFtp
            IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter
                    .getInstance().getWinRemoteFileAdapter();
            return winRemoteFileAdapter.listFilePathAll(fileSource);
        }
        if (sourceType.equals("00000102")) {// LinuxFtp
            IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance()
                    .getFtpAdapter();
            return ftpAdapter.listFilePathAll(fileSource);
        }
        // Besides unknown codes, "00000104" and "00000101" also land here: for example, a type of
        // "00000101" returns null without calling any adapter.
        return null;
    }

    /**
     * 未实现，始终返回null.
     *
     * @param fileSource
     * @param path
     * @return: List<FileInfo>
     */
    @Override
    public List<FileInfo> listDirTreeChiled(EtlFileSource fileSource,
                                            String path) throws Exception {
        // Returns null for every fileSource and path; no adapter is consulted and sourceType is
        // not changed.
        return null;
    }

    /**
     * 获取具体的rule里面的数据结构
     *
     * @return Object Object
     */
    public Object getDataFormat() {
        // Stays null if any step below fails, which is how callers see a failure.
        Object obj = null;
        try {
            // The file name comes from the config key "rule.filename" and is resolved by
            // FileUtil.getFile with "configs/" as the second argument.
            File file = FileUtil.getFile(
                    ConfigHelper.getValue("rule.filename"), "configs/");
            // A new JAXBContext for Rules is built on every call; the unmarshalled object is
            // returned as a plain Object, so callers cast it themselves.
            JAXBContext context = JAXBContext.newInstance(Rules.class);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            obj = unmarshaller.unmarshal(file);
        } catch (Exception e1) {
            // The error is printed and swallowed, so this method returns null on failure, unlike
            // getDataType and getTransMode, which throw.
            e1.printStackTrace();
        }
        return obj;
    }

    /**
     * 获取DataTypes数据结构
     *
     * @return List<Map<String, String>> List<Map<String, String>>
     */
    public List<Map<String, String>> getDataType() {
        // The result is never null. On any failure the error is printed and an
        // IllegalStateException is thrown.
        List<Map<String, String>> list = Lists.newArrayList();
        // A new reader is made on each call, so no parser state carries over between calls.
        SAXReader reader = new SAXReader();
        try {
            // 不解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // If the parser rejects any of these features, the catch runs before the file is
            // opened and an exception is thrown.
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Turning off external DTD loading stops the parser from fetching a DTD named in the
            // file's DOCTYPE while reading.
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The file name is looked up under the config key "dataTypes.filename" in the same
            // "configs/" location used by the other two readers.
            File file = FileUtil.getFile(
                    ConfigHelper.getValue("dataTypes.filename"), "configs/");
            // A missing or malformed file makes read throw; the catch below turns that into an
            // IllegalStateException.
            Document document = reader.read(file);
            // Only the root's direct children are examined below.
            Element rootElm = document.getRootElement();
            @SuppressWarnings("unchecked")
            List<Element> nodes = rootElm.elements("type");// 获取type标签
            // A "type" element nested deeper than the root's children is not visited; for example,
            // root > group > type contributes nothing.
            for (Element elm : nodes) {
                // A fresh map for each element keeps attributes of different elements apart; an
                // element with no attributes still adds an empty map.
                Map<String, String> typeMap = Maps.newHashMap();
                // 遍历属性节点
                @SuppressWarnings("unchecked")
                List<Attribute> attributes = elm.attributes();
                for (Attribute attribute : attributes) {
                    // XML forbids two attributes with the same name on one element, so put never
                    // overwrites within one map.
                    typeMap.put(attribute.getName(), attribute.getValue());
                }
                // The list keeps the elements' document order, one map for each "type" element.
                list.add(typeMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Wrapping in an unchecked exception lets callers skip a throws clause; any maps
            // already collected are discarded.
            throw new IllegalStateException(e);
        }
        return list;
    }

    /**
     * getTransMode:转换方式.
     *
     * @return List
     */
    public List<Map<String, String>> getTransMode() {
        // Same parsing steps as getDataType, but reading "Transformation" elements from a
        // different file.
        List<Map<String, String>> list = Lists.newArrayList();
        SAXReader reader = new SAXReader();
        try {
            // 不解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // If the parser rejects any of these features, nothing is read and an exception is
            // thrown.
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The file name is taken from the config key "tansMode.filename", spelled as shown.
            File file = FileUtil.getFile(
                    ConfigHelper.getValue("tansMode.filename"), "configs/");
            Document document = reader.read(file);
            Element rootElm = document.getRootElement();
            @SuppressWarnings("unchecked")
            List<Element> nodes = rootElm.elements("Transformation");// 获取Transformation标签
            // Only direct children of the root named "Transformation" are visited, in document
            // order.
            for (Element elm : nodes) {
                Map<String, String> transModeMap = Maps.newHashMap();
                // 遍历属性节点
                @SuppressWarnings("unchecked")
                List<Attribute> attributes = elm.attributes();
                for (Attribute attribute : attributes) {
                    // Every attribute of the element becomes one map entry, keyed by the attribute
                    // name, with its value kept as the raw string.
                    transModeMap.put(attribute.getName(), attribute.getValue());
                }
                // Each element adds exactly one map, even when it has no attributes.
                list.add(transModeMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // As in getDataType, any failure is printed and rethrown wrapped, so no partial list
            // is returned.
            throw new IllegalStateException(e);
        }
        // Returns an empty list when the root has no "Transformation" children; the method never
        // returns null.
        return list;
    }
}
