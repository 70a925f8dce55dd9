package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.db.IndexDoctype;
import com.weltedex.entity.db.IndexDoctypeMapping;
import java.util.List;

public interface IIndexDoctypeProvider extends DubboBaseInterface<IndexDoctype> {

    boolean importAndSave(IndexDoctype doctype) throws Exception;
    boolean checkName(String name, String id);
    List<IndexDoctypeMapping> getMappings(String doctypeId) throws Exception;
    boolean createMapping(String doctypeId, List<IndexDoctypeMapping> list) throws Exception;
    boolean updateMapping(String doctypeId, List<IndexDoctypeMapping> list) throws Exception;
}
