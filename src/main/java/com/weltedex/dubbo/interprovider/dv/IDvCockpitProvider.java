/*
 * Declares the service contract for DvCockpit records by binding DubboBaseInterface to DvCockpit.
 * It declares seven operations to save, update, delete, look up, list, filter and page these
 * records, and each of them declares the checked DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dv.DvCockpit;
import com.weltedex.entity.resource.TreeNode;
import java.util.List;
import java.util.Map;

public interface IDvCockpitProvider extends DubboBaseInterface<DvCockpit> {

    String save(DvCockpit entity) throws DubboProviderException;
    boolean update(DvCockpit entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DvCockpit findById(String id) throws DubboProviderException;
    List<DvCockpit> findAll() throws DubboProviderException;
    List<DvCockpit> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Unlike the seven operations above, findTree declares no checked exception, so callers need
     * no handler for it. It yields TreeNode values rather than DvCockpit entities.
     */
    List<TreeNode> findTree();
}
