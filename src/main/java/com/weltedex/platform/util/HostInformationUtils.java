/*
 * Host helpers built on the Sigar native library: a fraction-to-percent formatter, and a lister of
 * the host's usable interface addresses that main prints.
 */
package com.weltedex.platform.util;

import java.text.DecimalFormat;

import org.hyperic.sigar.NetInterfaceConfig;
import org.hyperic.sigar.Sigar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostInformationUtils {

	protected static final Logger log = LoggerFactory.getLogger(HostInformationUtils.class);

	/**
	 * 功能描述：格式化为百分数
	 *
	 * @param data
	 * @return
	 */
	public static double formatPercent(double data) {
		DecimalFormat df = new DecimalFormat("#0.00");
		String dataStr = df.format(data * 100);
		return Double.parseDouble(dataStr);
	}

	/**
	 * 功能描述：查询网卡
	 *
	 * @return
	 */
	public static String getNetSplit() {
		Sigar sigar = null;
		StringBuffer nets = new StringBuffer();
		try {
			sigar = new Sigar();
			String ifaces[] = sigar.getNetInterfaceList();
			for (int i = 0; i < ifaces.length; i++) {
				NetInterfaceConfig cfg = sigar.getNetInterfaceConfig(ifaces[i]);
				if ("0.0.0.0".equals(cfg.getAddress()) || "127.0.0.1".equals(cfg.getAddress())
						|| (cfg.getFlags() & 8L) > 0 || "00:00:00:00:00:00".equals(cfg.getHwaddr())
						|| cfg.getAddress() == null || cfg.getAddress().length() <= 0)
					continue;
				// The result is comma-separated, such as "a,b". It is null when no interface
				// qualifies or when Sigar fails.
				if (nets.length() == 0){
					nets.append(cfg.getAddress());
				}else{
					nets.append("," + cfg.getAddress());
				}
			}
			return nets.length() > 0 ? nets.toString() : null;
		} catch (Exception e) {
			e.printStackTrace();
			log.error("查询网卡及网络信息出错：", e);
			return null;
		} finally {
			// Sigar holds native resources, so it is closed on the success path and the error path
			// alike.
			if(sigar!=null){
				sigar.close();
			}
		}
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println(getNetSplit());
	}

}
