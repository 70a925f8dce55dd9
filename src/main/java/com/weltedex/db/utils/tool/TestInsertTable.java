/*
 * Bulk-loads the cloud_server_monitor MySQL table with twenty million generated rows through one
 * reused prepared statement, then logs the elapsed time. Autocommit is off, so rows reach the
 * database only at each thousand-row batch commit.
 */
package com.weltedex.db.utils.tool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestInsertTable {

	private final static Logger log = LoggerFactory.getLogger(ESConnTool.class);
	
	public static void main(String[] args) throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		String url = "jdbc:mysql://172.31.68.151:3306/";
		String db = "test";// 数据库名
		String driver = "com.mysql.jdbc.Driver";// 不一样的数据库有不一样的驱动，这是mysql的
		String user = "root";
		String pass = "<password>";
		try {
			Class.forName(driver);
			conn = DriverManager.getConnection(url + db, user, pass);
			conn.setAutoCommit(false);
			String sql = "insert into cloud_server_monitor(id,cloud_id,server_id,item_type,item_value,data_time) values (?,?,?,?,?,?)";
			Long beginTime = System.currentTimeMillis();

			pst = conn.prepareStatement(sql);// 准备执行语句
			// 20000000 is a multiple of 1000, so the final batch is also executed and committed
			// inside the loop.
			for (int i = 1; i <= 20000000; i++) {	
				pst.setString(1, "5B3C285535F74029BDE6C60007DEF4CF"+i);
				pst.setString(2, "1");
				pst.setString(3, "5B3C285535F74029BDE6C60007DEF4CF"+i);
				pst.setString(4, "4");
				float itemValue = i+0.01f;
				pst.setFloat(5, itemValue);				
				pst.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
				pst.addBatch();
				if (i % 1000 == 0) {
					pst.executeBatch();
					conn.commit();
					pst.clearBatch();	
				}
				// Logs one line per row, not per batch.
				log.info("TestInsertTable=====>>>>>>>"+i);
			}
			Long endTime = System.currentTimeMillis();
			// Integer division truncates the elapsed time to whole seconds.
			log.info("pst+batch：" + ((endTime - beginTime) / 1000) + "秒");
		} catch (Exception e) {
			log.error("TestInsertTable failed", e);
		} finally {
			// The nested finally closes the connection even if closing the statement throws.
			try {
				if (pst != null) {
					pst.close();
				}
			} finally {
				if (conn != null) {
					conn.close();
				}
			}
		}
	}
}
