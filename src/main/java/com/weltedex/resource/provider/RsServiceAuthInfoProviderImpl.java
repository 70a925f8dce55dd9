/*
 * Manages grants that let an app, identified by client id, use services, keeps each grant in step
 * with a service-app link record held by rsServiceAppProvider, and issues access tokens.
 * saveAuthInfo splits the service ids, calls saveServiceApp to create or re-approve each link and
 * stores the returned link id on the grant; update and deleteById carry changes through to that
 * link. getAccessToken asks the mapper for a grant valid at the current time, then puts an
 * MD5-generated token into the Ignite cache named by ACCESS_TOKEN_CACHE, mapped to service id and
 * client id. checkAccessToken reads that map back from the same cache.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.resource.IRsAppInfoProvider;
import com.weltedex.dubbo.interprovider.resource.IRsServiceAppProvider;
import com.weltedex.dubbo.interprovider.resource.IRsServiceAuthInfoProvider;
import com.weltedex.entity.resource.RsAppInfo;
import com.weltedex.entity.resource.RsServiceApp;
import com.weltedex.entity.resource.RsServiceAuthInfo;
import com.weltedex.plugin.BaseIgniteUtil;
import com.weltedex.resource.mapper.RsServiceAuthInfoMapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ignite.IgniteCache;
import org.apache.oltu.oauth2.as.issuer.MD5Generator;
import org.apache.oltu.oauth2.as.issuer.OAuthIssuer;
import org.apache.oltu.oauth2.as.issuer.OAuthIssuerImpl;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Generic CRUD comes from DubboBaseInterfaceImpl through getBaseInterfaceMapper; this class
 * overrides deletion and update so the linked service-app record changes with the grant.
 */
public class RsServiceAuthInfoProviderImpl extends DubboBaseInterfaceImpl<RsServiceAuthInfo> implements
		IRsServiceAuthInfoProvider{

	@Autowired
	@Qualifier("rsServiceAuthInfoMapper")
	private RsServiceAuthInfoMapper rsServiceAuthInfoMapper;
	@Autowired
	private IRsAppInfoProvider rsAppInfoProvider;
	@Autowired
	private IRsServiceAppProvider rsServiceAppProvider;
	// One shared cache holds every access token as a key.
	private static final String ACCESS_TOKEN_CACHE = "rsServiceAccessToken";

	@Override
	public BaseInterfaceMapper<RsServiceAuthInfo> getBaseInterfaceMapper() {
		// The base class runs its generic queries and writes through this mapper, and
		// saveAuthInfo, deleteById and update write through it too.
		return rsServiceAuthInfoMapper;
	}
	
	@Override
	public boolean saveAuthInfo(RsServiceAuthInfo entity) throws DubboProviderException {
		try {
			// A null or empty service id saves nothing and still returns true.
			if(entity.getServiceId()!=null&&!"".equals(entity.getServiceId())){
				// one auth record per comma-separated service id
				String[] serviceIds = entity.getServiceId().split(",");
				for(int i =0;i<serviceIds.length;i++){
					// The same entity object is reused on every pass, so each service id gets a
					// fresh id and its own service id before anything is saved; for "s1,s2" the
					// loop runs twice, with "s1" and then "s2".
					String id = IDGenerator.getID();
					entity.setId(id);
					entity.setServiceId(serviceIds[i]);
					entity.setCreateDate(new Date());
					Map<String, Object> link = new HashMap<String, Object>();
					link.put("clientId", entity.getClientId());
					link.put("serviceId", serviceIds[i]);
					// An existing link is re-approved by saveServiceApp, and that update saves the grant.
					boolean linked = !rsServiceAppProvider.findByMap(link).isEmpty();
					// This must come after the lookup for linked, because saveServiceApp creates
					// the link when none exists and would make the lookup non-empty.
					String appId = this.saveServiceApp(entity);
					entity.setAppId(appId);
					// The save follows setAppId so the stored grant carries the id of its link.
					if (!linked) this.getBaseInterfaceMapper().save(entity);
				}
			}
			return true;
		} catch (Exception e) {
			this.log.error("DubboBaseInterfaceImpl save ", e);
			// Any failure is rethrown with the same message, so callers get an exception rather
			// than false.
			throw new DubboProviderException(e.getMessage(), e);
		}
	}
	
	@Override
	public String saveServiceApp(RsServiceAuthInfo entity) throws DubboProviderException{
		// The app record is used only when no link exists, to set the applicant from its org id.
		RsAppInfo rsAppInfo = rsAppInfoProvider.findById(entity.getClientId());
		Map<String ,Object> map = new HashMap<String ,Object>();
		map.put("clientId", entity.getClientId());
		map.put("serviceId", entity.getServiceId());
		RsServiceApp rsServiceApp = new RsServiceApp();
		List<RsServiceApp> list = rsServiceAppProvider.findByMap(map);
		String appId = "";
		// When links exist, the first match is re-approved in place; both branches set status "1"
		// and copy the grant's status into the link's type.
		if(list!=null&&!list.isEmpty()){
			rsServiceApp=list.get(0);
			appId = rsServiceApp.getId();
			rsServiceApp.setStatus("1");
			rsServiceApp.setType(entity.getStatus());
			rsServiceApp.setStartDate(entity.getStartDate());
			rsServiceApp.setEndDate(entity.getEndDate());
			rsServiceAppProvider.update(rsServiceApp);
		}else{
			rsServiceApp.setClientId(entity.getClientId());
			rsServiceApp.setServiceId(entity.getServiceId());
			rsServiceApp.setStatus("1");
			rsServiceApp.setApprover("管理员授权");
			rsServiceApp.setType(entity.getStatus());
			rsServiceApp.setStartDate(entity.getStartDate());
			rsServiceApp.setEndDate(entity.getEndDate());
			rsServiceApp.setApplicant(rsAppInfo.getOrgId());
			// A new link takes its id from the value save returns.
			appId = rsServiceAppProvider.save(rsServiceApp);
		}
		
		return appId;
	}
	
	@Override
	public String getAccessToken(String clientId ,String sId){
		try {
			Date now = new Date();
			// The mapper receives the current time as text in this pattern, to check that the
			// grant is in force now.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateString = formatter.format(now);
			RsServiceAuthInfo rsai = rsServiceAuthInfoMapper.checkAuthInfo(clientId, sId, dateString);
			// With no matching grant for this client, service and time, no token is issued.
			if(rsai==null)
			{
				return null;
			}
			// The token is the cache key.
			OAuthIssuer oauthIssuerImpl = new OAuthIssuerImpl(new MD5Generator());
			String accessToken = oauthIssuerImpl.accessToken();
			BaseIgniteUtil baseIgniteUtil = new BaseIgniteUtil();
			// The cache name and time arguments are the same as in checkAccessToken, so both
			// methods reach the same cache.
			IgniteCache<String, Object> cache = baseIgniteUtil.getCreateCacheForTime(ACCESS_TOKEN_CACHE,"MINUTES", 30);
			Map<String,String> map = new HashMap<String,String>();
			// The value holds one entry, from service id to client id.
			map.put(sId, clientId);
			cache.put(accessToken, map);
			return accessToken;
		} catch (OAuthSystemException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Map<String,String> checkAccessToken(String accessToken,String sId){
		 BaseIgniteUtil baseIgniteUtil = new BaseIgniteUtil();
         IgniteCache<String, Object> cache = baseIgniteUtil.getCreateCacheForTime(ACCESS_TOKEN_CACHE,"MINUTES", 30);
         // The lookup uses only the token; the single key of the returned map is the service id
         // the token was issued for.
         if(cache.get(accessToken)!=null){
		         // The cast matches the HashMap that getAccessToken stores.
		         Map<String,String> map = (HashMap<String, String>) cache.get(accessToken);
		         return map;
         }
		return null;
	}

	@Override
	public boolean deleteById(String id) throws DubboProviderException {
		boolean flag = true;
		try {
			// The grant is read before it is deleted so its appId is still available for removing
			// the link.
			RsServiceAuthInfo rsServiceAuthInfo = rsServiceAuthInfoMapper.findById(id);
			this.getBaseInterfaceMapper().deleteById(id);
			rsServiceAppProvider.deleteById(rsServiceAuthInfo.getAppId());
		} catch (Exception e) {
			flag= false;
			this.log.error("DubboBaseInterfaceImpl deleteById ", e);
			throw new DubboProviderException(e.getMessage(),e);
		}
		return flag;
	}

	@Override
	public boolean update(RsServiceAuthInfo entity) throws DubboProviderException {
		boolean flag = true;
		try {
			entity.setUpdateDate(new Date());
			this.getBaseInterfaceMapper().update(entity);
			// The grant is read back after the update so the link gets the stored values for
			// status and dates, not only what the caller passed in.
			RsServiceAuthInfo rsServiceAuthInfo = rsServiceAuthInfoMapper.findById(entity.getId());
			// The new link object has only its id, type and dates set before it goes to the
			// provider's update.
			RsServiceApp rsServiceApp = new RsServiceApp();
			rsServiceApp.setId(rsServiceAuthInfo.getAppId());
			rsServiceApp.setType(rsServiceAuthInfo.getStatus());
			rsServiceApp.setStartDate(rsServiceAuthInfo.getStartDate());
			rsServiceApp.setEndDate(rsServiceAuthInfo.getEndDate());
			rsServiceAppProvider.update(rsServiceApp);
		} catch (Exception e) {
			flag= false;
			this.log.error("DubboBaseInterfaceImpl update ", e);
			throw new DubboProviderException(e.getMessage(),e);
		}
		return flag;
	}
	
}
