/*
 * Publishes workflows as callable services and manages the published entries. saveServer creates a
 * summary record pointing at the workflow start endpoint on this host and marks the workflow with
 * serviceFlag "1"; deleteById removes the summary and resets that flag to "0", keeping the two
 * mappers in step. updateStartByIds and updateStopByIds switch the summary flag between "1" and
 * "0" for comma-separated ids.
 */
package com.weltedex.dg.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dg.mapper.DgServerSummaryMapper;
import com.weltedex.dg.mapper.DgWorkflowManagerMapper;
import com.weltedex.dubbo.interprovider.dg.IDgServerSummaryProvider;
import com.weltedex.entity.dg.DgServerSummary;
import com.weltedex.entity.dg.DgWorkflowManager;

import java.net.InetAddress;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 服务发布PROVIDER
 */
public class DgServerSummaryProviderImpl extends DubboBaseInterfaceImpl<DgServerSummary> implements IDgServerSummaryProvider{
	@Autowired
	@Qualifier("dgServerSummaryMapper")
	private DgServerSummaryMapper dgServerSummaryMapper;
	
	/**
	 * Used to read and update the workflow record whose serviceFlag tracks whether a summary
	 * exists for it.
	 */
	@Autowired
	@Qualifier("dgWorkflowManagerMapper")
	private DgWorkflowManagerMapper dgWorkflowManagerMapper;
	
	@Override
	public BaseInterfaceMapper<DgServerSummary> getBaseInterfaceMapper() {
		return dgServerSummaryMapper;
	}


	
	//将未发布的工作流发布为服务，wfId可为逗号分隔的多个id
	@Override
	public String saveServer(String wfId ,String url) throws DubboProviderException {
			try {
				// A comma switches to batch mode; split drops trailing empty entries, so "a,b,"
				// handles a and b.
				if(wfId.indexOf(",") != -1){
					String [] idArray= wfId.split(",");
					

					for(int i=0;i<idArray.length;i++){
						String id = IDGenerator.getID();
						String findId=idArray[i];
						DgWorkflowManager dgWorkflowManager = this.dgWorkflowManagerMapper.findById(findId);
						// Unknown ids are skipped rather than failing the batch.
						if(dgWorkflowManager==null){
							continue;
						}
						// Workflows already flagged "1" are skipped, so repeating a call does not
						// publish them twice.
						if(!"1".equals(dgWorkflowManager.getServiceFlag())){
							String port="";
							if(StringUtils.isNotBlank(url)){
								String[] strs=url.split(":");
								port=strs[1];
							}
							 DgServerSummary dgServiceSummary  = new DgServerSummary();
							 dgServiceSummary.setId(id);
							 dgServiceSummary.setWorkManagerId(dgWorkflowManager.getId());
							 dgServiceSummary.setName(dgWorkflowManager.getWorkflowName());
							 // The address uses this machine's IP from getLocalIP, not the host
							 // given in url.
							 dgServiceSummary.setAddress("http://"+getLocalIP()+":"+port+"/dg/rest/dg/dgWorkflowManagerRestServer/startWorkFlow");
							 // New services start with flag "0", the same value updateStopByIds
							 // sets.
							 dgServiceSummary.setFlag("0");
							 dgServiceSummary.setParameter("id="+dgWorkflowManager.getId());    //工作流id
							 dgServiceSummary.setMethod("POST");
							 dgServerSummaryMapper.save(dgServiceSummary);
							 // The workflow is marked only after its summary row has been saved.
							 dgWorkflowManager.setServiceFlag("1");
							 dgWorkflowManagerMapper.update(dgWorkflowManager);
						}
					}
				}else{
					String id = IDGenerator.getID();
					DgWorkflowManager dgWorkflowManager = this.dgWorkflowManagerMapper.findById(wfId);
					// The single-id path returns early, without changes, when the workflow is
					// already published; the check below handles a missing workflow.
					if(null == dgWorkflowManager || !"1".equals(dgWorkflowManager.getServiceFlag())){
						
					}else{
						return wfId;
					}
					if(dgWorkflowManager==null){
						return wfId;
					}
					String port="";
					if(StringUtils.isNotBlank(url)){
						String[] strs=url.split(":");
						port=strs[1];
					}
					 DgServerSummary dgServiceSummary  = new DgServerSummary();
					 dgServiceSummary.setId(id);
					 dgServiceSummary.setWorkManagerId(dgWorkflowManager.getId());
					 dgServiceSummary.setName(dgWorkflowManager.getWorkflowName());
					 dgServiceSummary.setAddress("http://"+getLocalIP()+":"+port+"/dg/rest/dg/dgWorkflowManagerRestServer/startWorkFlow");
					 dgServiceSummary.setFlag("0");
					 dgServiceSummary.setParameter("id="+dgWorkflowManager.getId());    //工作流id
					 dgServiceSummary.setMethod("POST");
					 dgServerSummaryMapper.save(dgServiceSummary);
					 dgWorkflowManager.setServiceFlag("1");
					 dgWorkflowManagerMapper.update(dgWorkflowManager);
				
				}
				
				// The input string is returned as given in both modes, whether or not anything was
				// published.
				return wfId;
			} catch (Exception e) {
				throw new DubboProviderException(e.getMessage(), e);
			}	
	}
	
  //修改开始
			@Override
			public String updateStartByIds(String ids) throws DubboProviderException {
				try {
						// A null ids is returned as null with no updates.
						if(ids!=null){
							String [] idArray= ids.split(",");
							for (String id : idArray) {
						
								DgServerSummary dgServerSummary = this.dgServerSummaryMapper.findById(id);
								// Only rows whose flag is not already "1" are written; missing ids
								// are skipped.
								if(dgServerSummary!=null&&!"1".equals(dgServerSummary.getFlag())){
									dgServerSummary.setFlag("1");
									this.dgServerSummaryMapper.update(dgServerSummary);
								}
							}
						}
						return ids;
					} catch (Exception ex) {
						throw new DubboProviderException(ex.getMessage(), ex);
					}
			}
			//修改停止
					@Override
					public String updateStopByIds(String ids) throws DubboProviderException {
						try {
								if(ids!=null){
									String [] idArray= ids.split(",");
									for (String id : idArray) {
							
											DgServerSummary dgServerSummary = this.dgServerSummaryMapper.findById(id);
											// Mirror of the start case: only existing rows whose
											// flag is not already "0" are written.
											if(dgServerSummary!=null&&!"0".equals(dgServerSummary.getFlag())){
												dgServerSummary.setFlag("0");
												this.dgServerSummaryMapper.update(dgServerSummary);
											}
									}
								}
								return ids;
							} catch (Exception ex) {
								throw new DubboProviderException(ex.getMessage(), ex);
							}
					}
		

	@Override
	public boolean deleteById(String id) throws DubboProviderException {
		try {
			DgServerSummary dgServerSummary = this.dgServerSummaryMapper.findById(id);
			if (dgServerSummary == null) {
				return false;
			}
			// The workflow is found through the summary's WorkManagerId, read from the row loaded
			// before it is deleted.
			DgWorkflowManager dgWorkflowManager = this.dgWorkflowManagerMapper.findById(dgServerSummary.getWorkManagerId());
			this.dgServerSummaryMapper.deleteById(id);
			// A summary whose workflow no longer exists is still deleted and true returned.
			if(dgWorkflowManager != null){
				dgWorkflowManager.setServiceFlag("0");
				dgWorkflowManagerMapper.update(dgWorkflowManager);
			}
			return true ;
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e) ;
		}
	}
	
	//获得本地Ip地址
		public static  String getLocalIP(){    
			    InetAddress localhost = null;
			    String IP="";
				try {
					// Resolves the local host name and takes its address; any failure becomes
					// IllegalStateException, which saveServer's catch wraps.
					localhost = InetAddress.getLocalHost();	
					IP=localhost.getHostAddress();
				} catch (Exception e1) {    
			       throw new IllegalStateException("Unable to resolve local host address", e1);
			    }    
			    return IP;    
			}

}
