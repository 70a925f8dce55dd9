/*
 * Collects metrics over JMX and HTTP. getMBeanServerConnection opens a JMX connector for a service
 * URL. qryJSONObjByUrl fetches a URL and parses the whole body as one JSON object.
 * qryJSonObjectFromJMX appends ?qry=<objectName> to a servlet URL, drops repeated lines from the
 * response and returns the first entry of its beans array. Fetch and parse errors are logged and
 * give null, so callers test for null.
 */
package com.weltedex.platform.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.util.HashSet;
import java.util.Set;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能描述：指标采集工具类
 *
 */
public class MetricDataUtils {

	/**
	 * 日志
	 */
	protected static final Logger LOGGER = LoggerFactory.getLogger(MetricDataUtils.class);

	/**
	 * 功能描述：根据jmx地址,查询jmx连接
	 *
	 * @param jmxUrl
	 * @return
	 */
	public static JMXConnector getMBeanServerConnection(String jmxUrl) {

		JMXServiceURL url = null;
		JMXConnector jmxc = null;
		try {
			url = new JMXServiceURL(jmxUrl);
			// A null environment map selects the connector's default settings. On failure the
			// error is logged and null returned. An open connector is returned unclosed for the
			// caller to use and close.
			jmxc = JMXConnectorFactory.connect(url, null);
		} catch (Exception e) {
			LOGGER.error(e.getStackTrace().toString());
		}
		return jmxc;
	}

	/**
	 * 功能描述：去掉 最后得到的json对象中beans中的DuplicateContext相同的值
	 * eg：[ {"name": "Hadoop:service=NodeManager,name=ContainerResource_container_e01_1459854812893_0011_01_000138","modelerType": "ContainerResource_container_e01_1459854812893_0011_01_000138","tag.ContainerResource": "ContainerResource_container_e01_1459854812893_0011_01_000138","tag.Context": "containerresource","tag.ContainerResource": "ContainerResource_container_e01_1459854812893_0011_01_000138","CurrentPmemLimitBytes": -1,"CurrentVmemLimitBytes": -1,"milliVcoreUsage": 49,"pcpuUsagePercent": 0.49547470510028935,"vmemLimitMBytes": 8192,"vmemUsageMBytes": 599.0546875},
	 * {"name": "Hadoop:service=NodeManager,name=ContainerResource_container_e01_1459854812893_0011_01_000138","modelerType": "ContainerResource_container_e01_1459854812893_0011_01_000138","tag.ContainerResource": "ContainerResource_container_e01_1459854812893_0011_01_000138","tag.Context": "containerresource","tag.ContainerResource": "ContainerResource_container_e01_1459854812893_0011_01_000138","CurrentPmemLimitBytes": -1,"CurrentVmemLimitBytes": -1,"milliVcoreUsage": 49,"pcpuUsagePercent": 0.49547470510028935,"vmemLimitMBytes": 8192,"vmemUsageMBytes": 599.0546875} ]
	 * 这样的问题
	 *
	 * @param origin
	 * @return
	 */
	private static String removeDuplicateContext(String origin) {

		// Keeps the first copy of each distinct line in its original order and ends every line
		// with a newline; for example, "a\nb\na" becomes "a\nb\n". org.json rejects an object that
		// repeats a key, so a repeated key line like the one in the example would otherwise fail
		// parsing.
		String[] originLineArray = origin.split("\n");
		StringBuilder sb = new StringBuilder();

		Set<String> tempSet = new HashSet<String>();
		for (String originLine : originLineArray) {
			if (!tempSet.contains(originLine)) {
				tempSet.add(originLine);
				sb.append(originLine + "\n");
			}
		}
		return sb.toString();
	}

	/**
	 * 功能描述：通过查询urL 获取JSONObject对象
	 *
	 * @param url
	 * @return
	 */
	public static JSONObject qryJSONObjByUrl(String url) {

		LOGGER.info("MetricDataUtils====>>qryJSONObjByUrl====>> start");
		GetMethod getMethod = new GetMethod(url);
		JSONObject jsonObject = null;
		try {
			// A new HttpClient is made for each call. The body is parsed whatever the HTTP status,
			// so a non-JSON reply ends in JSONException and null.
			HttpClient httpClient = new HttpClient();
			httpClient.executeMethod(getMethod); // 打开连接并获得返回值
			InputStream inputStream = getMethod.getResponseBodyAsStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			StringBuffer stringBuffer = new StringBuffer();
			String line = "";
			while ((line = br.readLine()) != null) {
				// Lines are joined with no newline, so the body is parsed as one line and no
				// deduplication happens here.
				stringBuffer.append(line);
			}
			jsonObject = new JSONObject(stringBuffer.toString());
		} catch (ConnectException e) {
			// ConnectException is a subtype of IOException, so it must be caught first. A refused
			// connection logs at info level rather than error.
			LOGGER.info("连接失败：" + url, e);
		} catch (IOException e) {
			LOGGER.error("查询失败：" + url, e);
		} catch (JSONException e) {
			LOGGER.error("解析失败：" + url, e);
		} finally {
			// 释放连接
			getMethod.releaseConnection();
		}
		LOGGER.info("MetricDataUtils====>>qryJSONObjByUrl====>> end");
		return jsonObject;

	}

	/**
	 * 功能描述：根据url,和objectName
	 *
	 * @param URL
	 * @param objectName
	 * @return
	 */
	public static JSONObject qryJSonObjectFromJMX(String URL, String objectName) {
		JSONObject jsonObject = null;
		GetMethod getMethod = null;
		try {
			StringBuilder sb = new StringBuilder(URL);

			sb.append("?qry=");

			System.out.println("the url is " + URL);
			System.out.println("the objectName is " + objectName);

			// objectName is appended as given, without encoding, giving <url>?qry=<objectName>.
			sb.append(objectName);

			// 发送请求
			HttpClient httpClient = new HttpClient();
			getMethod = new GetMethod(sb.toString());
			httpClient.executeMethod(getMethod); // 打开连接并获得返回值
			InputStream inputStream = getMethod.getResponseBodyAsStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			StringBuffer stringBuffer = new StringBuffer();
			String line = "";
			while ((line = br.readLine()) != null) {
				// Newlines are kept so that removeDuplicateContext can compare the body line by
				// line.
				stringBuffer.append(line).append("\n");
			}

			// 返回格式为 { "beans" : [ {...} ] }，取第一个bean
			jsonObject = new JSONObject(removeDuplicateContext(stringBuffer.toString())).getJSONArray("beans").getJSONObject(0);

		} catch (JSONException e) {
			LOGGER.error("解析失败：" + URL, e);
		} catch (Exception e) {
			LOGGER.error("查询失败：" + URL, e);
		} finally {
			// 释放连接
			getMethod.releaseConnection();
		}
		return jsonObject;
	}

}
