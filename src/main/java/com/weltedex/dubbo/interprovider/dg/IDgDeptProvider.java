/*
 * Declares the contract for DgDept records through DubboBaseInterface typed to DgDept: save yields
 * a String, update and deleteById yield booleans, and lookups return one record, a list or a Page.
 * Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgDept;
import java.util.List;
import java.util.Map;

public interface IDgDeptProvider extends DubboBaseInterface<DgDept> {

    String save(DgDept entity) throws DubboProviderException;
    boolean update(DgDept entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgDept findById(String id) throws DubboProviderException;
    List<DgDept> findAll() throws DubboProviderException;
    List<DgDept> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Receives the whole DgDept rather than a bare name, so an implementation can weigh any field
     * of the record when answering true or false.
     */
    boolean checkName(DgDept dgDept) throws DubboProviderException;
}
