/*
 * Dispatches file-source operations (connect, check connection, existence and several listings) to
 * an adapter from the FileFactoryAdapter singleton, chosen by exact match on the DgFileSource's
 * source-type string. Each dispatching method first stores that type in the shared sourceType
 * field. It returns false or null when the type is null or matches no branch, and otherwise
 * returns the chosen adapter's result unchanged. Adapters are fetched from the singleton on every
 * call rather than kept in fields. Separately, three loaders read XML files named by config keys,
 * with external entities and external DTD loading turned off before parsing. One loader returns a
 * JAXB-bound object and the other two return lists of attribute maps.
 */
package com.weltedex.dg.provider.adapter;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.FileUtil;
import com.weltedex.dg.workflow.adapter.file.FileFactoryAdapter;
import com.weltedex.dg.workflow.adapter.file.service.IBigFileAdapter;
import com.weltedex.dg.workflow.adapter.file.service.IFtpAdapter;
import com.weltedex.dg.workflow.adapter.file.service.IHdfsFileAdapter;
import com.weltedex.dg.workflow.adapter.file.service.ILinuxFileAdapter;
import com.weltedex.dg.workflow.adapter.file.service.ILocalFileAdapter;
import com.weltedex.dg.workflow.adapter.file.service.ISmallFileAdapter;
import com.weltedex.dg.workflow.adapter.file.service.IWinRemoteFileAdapter;
import com.weltedex.entity.db.Rules;
import com.weltedex.entity.dg.DgFileSource;
import com.weltedex.workflow.adapterprovider.IFileFactoryAdapterProvider;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

public class FileFactoryAdapterProviderImpl implements IFileFactoryAdapterProvider<DgFileSource> {

    /**
     * Result of the most recent getConn call; getConn clears it first, so a null or unmatched type
     * yields null rather than a connection left over from an earlier call.
     */
    private Object conn = null;

    /**
     * Source type of the most recent dispatching call on this instance; every dispatching method
     * overwrites it before branching, so its value between calls reflects only the last call made.
     */
    private String sourceType = null;


    /**
     * Returns whatever the matched adapter's getConn returns, typed as Object because the adapters
     * differ; for example type "00000102" selects the FTP adapter, while a code not listed below
     * leaves conn null and returns null.
     */
    @Override
    public Object getConn(DgFileSource fileSource) throws Exception {
        // Must run before the null check so that the early return below also hands back null.
        conn = null;
        sourceType = fileSource.getSourceType();
        if (sourceType == null) {
            return conn;
        }

        // Comparisons are exact, case-sensitive string matches, so a code carrying surrounding
        // spaces matches no branch and falls through to the null result.
        if (sourceType.equals("00000100")) {
            IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance().getBigFileAdapter();
            conn = bigFileAdapter.getConn(fileSource);
        } else if (sourceType.equals("22")) {
            ISmallFileAdapter smallFileAdapter = FileFactoryAdapter.getInstance().getSmallFileAdapter();
            conn = smallFileAdapter.getConn(fileSource);
        } else if (sourceType.equals("00000105")) {
            ILocalFileAdapter localFileAdapter = FileFactoryAdapter.getInstance().getLocalFileAdapter();
            conn = localFileAdapter.getConn(fileSource);
        } else if (sourceType.equals("00000103")) {
            IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter.getInstance().getWinRemoteFileAdapter();
            conn = winRemoteFileAdapter.getConn(fileSource);
        } else if (sourceType.equals("00000102")) {
            IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance().getFtpAdapter();
            conn = ftpAdapter.getConn(fileSource);
        } else if (sourceType.equals("00000104")) {
            ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter.getInstance().getLinuxFileAdapter();
            conn = iLinuxFileAdapter.getConn(fileSource);
        } else if (sourceType.equals("00000101")) {
            IHdfsFileAdapter iHdfsFileAdapter = FileFactoryAdapter.getInstance().getHdfsFileAdapter();
            conn = iHdfsFileAdapter.getConn(fileSource);
        }
        return conn;
    }

    /**
     * Same dispatch as getConn, but returns the adapter's boolean; a null or unmatched type gives
     * false without contacting any adapter.
     */
    @Override
    public boolean checkConn(DgFileSource fileSource) throws Exception {
        sourceType = fileSource.getSourceType();
        if (sourceType == null) {
            return false;
        }

        if (sourceType.equals("00000100")) {
            IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance().getBigFileAdapter();
            return bigFileAdapter.checkConn(fileSource);

        } else if (sourceType.equals("22")) {
            ISmallFileAdapter smallFileAdapter = FileFactoryAdapter.getInstance().getSmallFileAdapter();
            return smallFileAdapter.checkConn(fileSource);

        } else if (sourceType.equals("00000105")) {
            ILocalFileAdapter localFileAdapter = FileFactoryAdapter.getInstance().getLocalFileAdapter();
            return localFileAdapter.checkConn(fileSource);

        } else if (sourceType.equals("00000103")) {
            IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter.getInstance().getWinRemoteFileAdapter();
            return winRemoteFileAdapter.checkConn(fileSource);

        } else if (sourceType.equals("00000102")) {
            IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance().getFtpAdapter();
            return ftpAdapter.checkConn(fileSource);

        } else if (sourceType.equals("00000104")) {
            ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter.getInstance().getLinuxFileAdapter();
            return iLinuxFileAdapter.checkConn(fileSource);

        } else if (sourceType.equals("00000101")) {
            IHdfsFileAdapter iHdfsFileAdapter = FileFactoryAdapter.getInstance().getHdfsFileAdapter();
            return iHdfsFileAdapter.checkConn(fileSource);

        }

        // Reached only when the type matched none of the seven codes above.
        return false;

    }

    /**
     * A false result does not tell a missing file apart from a null or unsupported source type,
     * since both paths return false.
     */
    @Override
    public boolean exists(DgFileSource fileSource) throws Exception {
        sourceType = fileSource.getSourceType();
        if (sourceType == null) {
            return false;
        }
        if (sourceType.equals("00000100")) {
            IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance().getBigFileAdapter();
            return bigFileAdapter.exists(fileSource);

        } else if (sourceType.equals("22")) {
            ISmallFileAdapter smallFileAdapter = FileFactoryAdapter.getInstance().getSmallFileAdapter();
            return smallFileAdapter.exists(fileSource);

        } else if (sourceType.equals("00000105")) {
            ILocalFileAdapter localFileAdapter = FileFactoryAdapter.getInstance().getLocalFileAdapter();
            return localFileAdapter.exists(fileSource);

        } else if (sourceType.equals("00000103")) {
            IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter.getInstance().getWinRemoteFileAdapter();
            return winRemoteFileAdapter.exists(fileSource);

        } else if (sourceType.equals("00000102")) {
            IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance().getFtpAdapter();
            return ftpAdapter.exists(fileSource);

        } else if (sourceType.equals("00000104")) {
            ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter.getInstance().getLinuxFileAdapter();
            return iLinuxFileAdapter.exists(fileSource);

        } else if (sourceType.equals("00000101")) {
            IHdfsFileAdapter iHdfsFileAdapter = FileFactoryAdapter.getInstance().getHdfsFileAdapter();
            return iHdfsFileAdapter.exists(fileSource);

        }

        return false;

    }

    /**
     * Returns null, not an empty list, for a null or unmatched type, so callers must check for
     * null before iterating.
     */
    @Override
    public List<FileInfo> listFile(DgFileSource fileSource) throws Exception {
        try {
            sourceType = fileSource.getSourceType();
            if (sourceType == null) {
                return null;
            }

            if (sourceType.equals("00000100")) {
                IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance().getBigFileAdapter();
                return bigFileAdapter.listFile(fileSource);

            } else if (sourceType.equals("22")) {
                ISmallFileAdapter smallFileAdapter = FileFactoryAdapter.getInstance().getSmallFileAdapter();
                return smallFileAdapter.listFile(fileSource);

            } else if (sourceType.equals("00000105")) {
                ILocalFileAdapter localFileAdapter = FileFactoryAdapter.getInstance().getLocalFileAdapter();
                return localFileAdapter.listFile(fileSource);

            } else if (sourceType.equals("00000103")) {
                IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter.getInstance().getWinRemoteFileAdapter();
                return winRemoteFileAdapter.listFile(fileSource);

            } else if (sourceType.equals("00000102")) {
                IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance().getFtpAdapter();
                return ftpAdapter.listFile(fileSource);

            } else if (sourceType.equals("00000104")) {
                ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter.getInstance().getLinuxFileAdapter();
                return iLinuxFileAdapter.listFile(fileSource);

            } else if (sourceType.equals("00000101")) {
                IHdfsFileAdapter iHdfsFileAdapter = FileFactoryAdapter.getInstance().getHdfsFileAdapter();
                return iHdfsFileAdapter.listFile(fileSource);

            }
        } catch (Exception e) {
            throw e;
        }
        // Reached only when no branch matched; any exception from an adapter propagates to the
        // caller instead.
        return null;

    }

    /**
     * Same seven-way dispatch as listFile; the return value is the adapter's list as is, and null
     * when the type is null or unmatched.
     */
    @Override
    public List<FileInfo> listFileDirAll(DgFileSource fileSource) throws Exception {
        sourceType = fileSource.getSourceType();
        if (sourceType == null) {
            return null;
        }

        if (sourceType.equals("00000100")) {
            IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance().getBigFileAdapter();
            return bigFileAdapter.listFileDirAll(fileSource);

        } else if (sourceType.equals("22")) {
            ISmallFileAdapter smallFileAdapter = FileFactoryAdapter.getInstance().getSmallFileAdapter();
            return smallFileAdapter.listFileDirAll(fileSource);

        } else if (sourceType.equals("00000105")) {
            ILocalFileAdapter localFileAdapter = FileFactoryAdapter.getInstance().getLocalFileAdapter();
            return localFileAdapter.listFileDirAll(fileSource);

        } else if (sourceType.equals("00000103")) {
            IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter.getInstance().getWinRemoteFileAdapter();
            return winRemoteFileAdapter.listFileDirAll(fileSource);

        } else if (sourceType.equals("00000102")) {
            IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance().getFtpAdapter();
            return ftpAdapter.listFileDirAll(fileSource);

        } else if (sourceType.equals("00000104")) {
            ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter.getInstance().getLinuxFileAdapter();
            return iLinuxFileAdapter.listFileDirAll(fileSource);

        } else if (sourceType.equals("00000101")) {
            IHdfsFileAdapter iHdfsFileAdapter = FileFactoryAdapter.getInstance().getHdfsFileAdapter();
            return iHdfsFileAdapter.listFileDirAll(fileSource);
        }
        return null;

    }

    /**
     * Follows the same routing and null rules as listFileDirAll, but forwards to each adapter's
     * listDirAll.
     */
    @Override
    public List<FileInfo> listDirAll(DgFileSource fileSource) throws Exception {
        sourceType = fileSource.getSourceType();
        if (sourceType == null) {
            return null;
        }

        if (sourceType.equals("00000100")) {
            IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance().getBigFileAdapter();

            return bigFileAdapter.listDirAll(fileSource);

        } else if (sourceType.equals("22")) {
            ISmallFileAdapter smallFileAdapter = FileFactoryAdapter.getInstance().getSmallFileAdapter();

            return smallFileAdapter.listDirAll(fileSource);

        } else if (sourceType.equals("00000105")) {
            ILocalFileAdapter localFileAdapter = FileFactoryAdapter.getInstance().getLocalFileAdapter();

            return localFileAdapter.listDirAll(fileSource);

        } else if (sourceType.equals("00000103")) {
            IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter.getInstance().getWinRemoteFileAdapter();

            return winRemoteFileAdapter.listDirAll(fileSource);

        } else if (sourceType.equals("00000102")) {
            IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance().getFtpAdapter();

            return ftpAdapter.listDirAll(fileSource);

        } else if (sourceType.equals("00000104")) {
            ILinuxFileAdapter iLinuxFileAdapter = FileFactoryAdapter.getInstance().getLinuxFileAdapter();

            return iLinuxFileAdapter.listDirAll(fileSource);

        } else if (sourceType.equals("00000101")) {
            IHdfsFileAdapter iHdfsFileAdapter = FileFactoryAdapter.getInstance().getHdfsFileAdapter();

            return iHdfsFileAdapter.listDirAll(fileSource);

        }
        return null;

    }

    @Override
    public List<FileInfo> listDirTreeChiled(DgFileSource fileSource, String path) throws Exception {

        return null;

    }

    /**
     * Only five types dispatch here: "00000104" and "00000101", which the other methods route to
     * the Linux and HDFS adapters, match no branch and return null.
     */
    @Override
    public List<FileInfo> listFilePathAll(DgFileSource fileSource) throws Exception {
        sourceType = fileSource.getSourceType();
        if (sourceType == null) {
            return null;
        }

        if (sourceType.equals("00000100")) {
            IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance().getBigFileAdapter();

            return bigFileAdapter.listFilePathAll(fileSource);

        } else if (sourceType.equals("22")) {
            ISmallFileAdapter smallFileAdapter = FileFactoryAdapter.getInstance().getSmallFileAdapter();

            return smallFileAdapter.listFilePathAll(fileSource);

        } else if (sourceType.equals("00000105")) {
            ILocalFileAdapter localFileAdapter = FileFactoryAdapter.getInstance().getLocalFileAdapter();

            return localFileAdapter.listFilePathAll(fileSource);

        } else if (sourceType.equals("00000103")) {
            IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter.getInstance().getWinRemoteFileAdapter();

            return winRemoteFileAdapter.listFilePathAll(fileSource);

        } else if (sourceType.equals("00000102")) {
            IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance().getFtpAdapter();

            return ftpAdapter.listFilePathAll(fileSource);

        }
        // Reached for a null-free type outside the five codes above, including the Linux and HDFS
        // codes.
        return null;

    }



    /**
     * Unmarshals the file named by config key "rule.filename" with a JAXB context built for Rules
     * and returns the result as Object. Any exception prints its stack trace and returns null,
     * whereas getDataType and getTransMode throw instead.
     */
    public Object getDataFormat() {
        File file = null;
        Object obj = null;
        try {

            // The file is looked up by FileUtil.getFile with "configs/" as its second argument.
            file = FileUtil.getFile(ConfigHelper.getValue("rule.filename"), "configs/");
            JAXBContext context = JAXBContext.newInstance(Rules.class);//获取上下文对象
            Unmarshaller unmarshaller = context.createUnmarshaller();//根据上下文获取unmarshaller对象
            // 禁止解析外部实体
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // JAXB matches elements by namespace and local name, which requires a namespace-aware
            // SAX reader.
            parserFactory.setNamespaceAware(true);
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Wrapping the configured reader in a SAXSource makes JAXB parse with the feature
            // settings above rather than with a parser it creates itself; the file is passed as a
            // URI string for the reader to open.
            SAXSource source = new SAXSource(parserFactory.newSAXParser().getXMLReader(), new InputSource(file.toURI().toString()));
            // Stays null if any earlier step threw, which is the value returned in that case.
            obj = unmarshaller.unmarshal(source);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return obj;
    }


    /**
     * Each direct "type" child of the root becomes one map from attribute name to value. Nested
     * elements and text are ignored. On error the stack trace is printed and an unchecked
     * exception is thrown.
     */
    public List<Map<String, String>> getDataType() {
        // Created before the try, so a readable file with no matching children returns an empty
        // list rather than null.
        List<Map<String, String>> list = Lists.newArrayList();
        SAXReader reader = new SAXReader();
        try {
            // 禁止解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The file name comes from config key "dataTypes.filename" and is resolved by
            // FileUtil.getFile with "configs/" as its second argument.
            File file = FileUtil.getFile(ConfigHelper.getValue("dataTypes.filename"), "configs/");
            Document document = reader.read(file);
            Element rootElm = document.getRootElement();
            List<Element> nodes = rootElm.elements("type");
            for (Element elm : nodes) {
                // A fresh HashMap for each element keeps entries separate and does not keep
                // attribute order; for example an element with attributes name="int" and
                // length="4" yields the map {name=int, length=4}.
                Map<String, String> typeMap = Maps.newHashMap();
                @SuppressWarnings("unchecked")
                List<Attribute> attributes = elm.attributes();
                for (Attribute attribute : attributes) {
                    // Attribute names are unique within a well-formed element, so no put here
                    // overwrites an earlier one.
                    typeMap.put(attribute.getName(), attribute.getValue());
                }
                list.add(typeMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Throwing discards the partly filled list, so callers get either every entry or an
            // exception carrying the original cause.
            throw new IllegalStateException("Failed to read data type file", e);
        }
        return list;
    }


    /**
     * Same shape as getDataType, but reads "Transformation" children from the file under config
     * key "tansMode.filename". Errors throw an unchecked exception.
     */
    public List<Map<String, String>> getTransMode() {
        // As in getDataType, an empty list results when the root has no "Transformation" children.
        List<Map<String, String>> list = Lists.newArrayList();
        SAXReader reader = new SAXReader();
        try {
            // 禁止解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The config key is used exactly as spelled; a differently spelled key in the
            // configuration would not be found here.
            File file = FileUtil.getFile(ConfigHelper.getValue("tansMode.filename"), "configs/");
            Document document = reader.read(file);
            Element rootElm = document.getRootElement();
            @SuppressWarnings("unchecked")
            List<Element> nodes = rootElm.elements("Transformation");
            for (Element elm : nodes) {
                Map<String, String> transModeMap = Maps.newHashMap();
                @SuppressWarnings("unchecked")
                List<Attribute> attributes = elm.attributes();
                for (Attribute attribute : attributes) {
                    // Each Transformation element becomes one map of its attributes; nested
                    // elements and text content are not read.
                    transModeMap.put(attribute.getName(), attribute.getValue());
                }
                list.add(transModeMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Same propagation as getDataType, with a message naming this file so the two failures
            // can be told apart.
            throw new IllegalStateException("Failed to read transformation mode file", e);
        }
        return list;
    }

}
