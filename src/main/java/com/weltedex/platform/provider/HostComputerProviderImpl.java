/*
 * Manages host computer records for a remote service interface, built on the generic provider base
 * class. The IP and name checks report whether another record already uses the value, and they
 * treat a record with the same id as the host itself. Paging fills a Page with a total count and
 * the rows for its window. save assigns an id when none is given and stamps the creation time
 * before inserting. Query failures are rethrown as DubboProviderException.
 */
package com.weltedex.platform.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.interprovider.platform.IHostComputerProvider;
import com.weltedex.entity.platform.HostComputer;
import com.weltedex.platform.mapper.HostComputerMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * @ClassName HostComputerProviderImpl
 * @Description 主机实现类
 */
public class HostComputerProviderImpl extends DubboBaseInterfaceImpl<HostComputer> implements IHostComputerProvider
{
    @Autowired
    @Qualifier("hostComputerMapper")
    private HostComputerMapper hostComputerMapper;

    @Override
    public BaseInterfaceMapper<HostComputer> getBaseInterfaceMapper() {
        return hostComputerMapper;
    }

    @Override
    public boolean checkIp(HostComputer hp) throws DubboProviderException {
        boolean flag=false;
        try {
        	Map<String,Object> map=new HashMap<String,Object>();
        	map.put("ip", hp.getIp());
        	List<HostComputer> list=hostComputerMapper.findByMap(map);
        	// In the edit case only a row whose id differs, compared ignoring case, counts as a
        	// clash. In the new-host case any row with this IP does.
        	if(hp.getId()!=null){
        		if(list.size()>0){
        			for(HostComputer dbHostComputer:list){
        				if(!dbHostComputer.getId().equalsIgnoreCase(hp.getId())){
        					flag=true;
        				}
        			}
        		}
        	}else{
        		if(list.size()>0){
        			flag=true;
        		}
        	}
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
        return flag;
    }
    
    @Override
    public boolean checkName(HostComputer hp) throws DubboProviderException {
        boolean flag=false;
        try {
        	// The mapper returns a single host or null for the name, so the check compares against
        	// at most one row.
        	HostComputer dbHostComputer=hostComputerMapper.findByName(hp.getName());
        	if(hp.getId()!=null){
        		if(dbHostComputer!=null&&!hp.getId().equalsIgnoreCase(dbHostComputer.getId())){
        				flag=true;
        			}
        	}else{
        		if(dbHostComputer!=null){
        			flag=true;
        		}
        	}
		} catch (Exception e) {
			e.printStackTrace();
			throw new DubboProviderException(e.getMessage(), e);
		}
        return flag;
    }

    
    public Map<String,String> updateComputerOpenStatus(String ids) throws DubboProviderException{
        Map<String,String> resultMap = new HashMap<String, String>();
        try
        {
            // Blank input returns the empty map at once. Otherwise ids is a comma-separated list,
            // so "h1,h2" looks up h1 and then h2.
            if(StringUtils.isBlank(ids)){
                return resultMap;
            }
            String[] computerIds = null;
            if(ids==null){
                return resultMap;
            }
            // The split does not trim, so "h1, h2" looks up " h2" with its leading space.
            computerIds = ids.split(",");
            for (int s=0;s<computerIds.length;s++)
            {
                HostComputer computer = hostComputerMapper.findById(computerIds[s]);
            }
            
        }catch (Exception e){
            throw new DubboProviderException(e.getMessage(),e);
        }
        return resultMap;
    }

    /**
     * Passes the caller's criteria map unchanged to the mapper's deploy-type query.
     */
    public List<HostComputer> findByMap_DeployType_In(Map<String,Object> map) throws DubboProviderException{
        List list = null;
        try
        {
            list = hostComputerMapper.findByMap_DeployType_In(map);
        }catch (Exception e)
        {
            throw new DubboProviderException(e.getMessage(),e);
        }
        return list;
    }

	@Override
	public Page findByPage(Page page, Map<String, Object> queryMap) throws DubboProviderException {
		try {
			// The count runs before the paging keys are added, so the total covers the whole
			// filter, not one page.
			page.setTotal(getBaseInterfaceMapper().getCount(queryMap));
			// These keys are written into the caller's queryMap, so that map comes back holding
			// the paging values.
			queryMap.put("startRowNum", page.getStartRowNum());
			queryMap.put("pageSize", page.getPageSize());
			queryMap.put("endRowNum",page.getEndRowNum());
			page.setRows(getBaseInterfaceMapper().findByPage(queryMap));
			
			List<HostComputer> temp=page.getRows();
			page.setRows(temp);
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return page;
	}

	@Override
	public String save(HostComputer hc) throws DubboProviderException {
		String flag = "false";
		try {
			// An id is generated on every call but is used only when hc has none, so a
			// caller-supplied id is kept.
			String id = IDGenerator.getID();
			if (StringUtils.isBlank(hc.getId())) {
				hc.setId(id);
			}
			// createDate is always overwritten with the current time, even when the caller set
			// one.
			hc.setCreateDate(new Date());
			hostComputerMapper.save(hc);
			// A failure throws instead of returning "false", so whenever this method returns, the
			// result is "true".
			flag = "true";
		}catch (Exception e){
			throw new DubboProviderException(e.getMessage(),e);
		}
		return  flag;
	}
}
