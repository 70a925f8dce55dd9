/*
 * Servlet filter that reports each non-ignored request path as an operation log to a remote REST
 * service, then passes the request on. init compiles the ignoreUrl parameter into a pattern, and
 * doFilter searches it in the servlet path plus path info. The log JSON carries these fields: app
 * id and name, time, path, status "1", server name and local host name. It is posted to
 * base/<paasRestUrl>/saveAppLogByAppId on the configured host. A failed post is logged and never
 * stops the chain.
 */
package com.weltedex.platform.util;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.utils.DateUtil;
import com.weltedex.common.utils.FileUtil;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.etl.restful.WebTargetProvider;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.client.Entity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtil implements Filter{
	
	private static final Logger logger = LoggerFactory.getLogger(LogUtil.class);
	/**
	 * Loaded once when the class initializes. A missing or unreadable file leaves it empty, and
	 * getValue then returns null.
	 */
	private static Properties properties = loadProperties("logCollect.properties");
	private Pattern pattern;
	
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// init must run before doFilter. A null ignoreUrl makes Pattern.compile throw.
		String ignoreUrl = filterConfig.getInitParameter("ignoreUrl");
		pattern = Pattern.compile(ignoreUrl);
	}

	@Override
	public void doFilter(ServletRequest servletRequest,
			ServletResponse servletResponse, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request=(HttpServletRequest) servletRequest;
		//获取访问的文件路径
		String requestPath=request.getServletPath();
        String pathInfo = request.getPathInfo();
        if (pathInfo != null) requestPath += pathInfo;
		//过滤静态资源
		if(pattern.matcher(requestPath).find()){
			chain.doFilter(servletRequest, servletResponse);
			return;
		}
		// These settings come from ConfigHelper on every request, not from the properties loaded
		// by this class.
		String paasIp = ConfigHelper.getValue("paasIp");
		String paasPort = ConfigHelper.getValue("paasPort");
		String paasServer = ConfigHelper.getValue("paasServer");
		String paasRestUrl = ConfigHelper.getValue("paasRestUrl");
		String appId=ConfigHelper.getValue("imageId");
		String appName=ConfigHelper.getValue("imageName");
		//获取请求的服务器名
		String ip = request.getServerName();
		//获取本机主机名
		String host = request.getLocalName();
		//只记录主机、路径、IP都不为空的请求
		if (StringUtils.isNotBlank(host) && StringUtils.isNotBlank(requestPath) &&  StringUtils.isNotBlank(ip)) {
			Map<String, Object> logMap = new HashMap<String, Object>();
			logMap.put("appId", appId);
			logMap.put("appName", appName);
			logMap.put("datetime", DateUtil.getDateTime());
			logMap.put("logContent", requestPath);
			logMap.put("status", "1");
			logMap.put("ip", ip);
			logMap.put("host",host);
			String jsonStr = JSON.toJSONString(logMap);
			logger.info("操作日志新增："+jsonStr);
			try{
				// The response body is not used; only an exception changes the outcome.
				String response=WebTargetProvider.getWebResource(paasIp, paasPort, paasServer).path("base/"+paasRestUrl).path("saveAppLogByAppId").request().post(Entity.entity(jsonStr, "application/json"),String.class);
			}catch(Exception e){
				logger.error("操作日志提交失败", e);
			}
		}
		// The chain continues whether or not the log was sent.
		chain.doFilter(servletRequest,servletResponse);
	}
	
	/**
	 * 获取IP
	 * @param request
	 * @return
	 */
	public static String getIp(HttpServletRequest request){
		 String ip = request.getHeader("X-Forwarded-For");
		    if(StringUtils.isNotBlank(ip) && !"unKnown".equalsIgnoreCase(ip)){
		        //多次反向代理后会有多个ip值，第一个ip才是真实ip
		        int index = ip.indexOf(",");
		        if(index != -1){
		            return ip.substring(0,index);
		        }else{
		            return ip;
		        }
		    }
		    ip = request.getHeader("X-Real-IP");
		    if(StringUtils.isNotBlank(ip) && !"unKnown".equalsIgnoreCase(ip)){
		        return ip;
		    }
		    return request.getRemoteAddr();
	}
	
	/**
	 * 读取配置文件
	 * @param fileName
	 * @return
	 */
	public static Properties loadProperties(String fileName){
		// Reads the file from the configs/ folder via FileUtil as UTF-8. Any error is logged and
		// the Properties object is returned empty.
		Properties prop = new Properties();
		try(FileInputStream inputStream=new FileInputStream(FileUtil.getFile(fileName, "configs/"));
			BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"))){
			prop.load(bf);
		}catch(Exception e){
			logger.error("Loading config.properties fails",e);
		}
		return prop;
	}
	
	/**
	 * 获取资源参数
	 * @param key
	 * @return
	 */
	public static String getValue(String key){
		String value = null;
		try {
			value = properties.getProperty(key);
		} catch (Exception e) {
			logger.error("key:"+key+" 资源参数加载失败！",e);
		}
		return value;
	}

	@Override
	public void destroy() {
		
		
	}
}
