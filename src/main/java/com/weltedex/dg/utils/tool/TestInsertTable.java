/*
 * Load test that fills cloud_server_monitor with twenty million generated rows through one
 * prepared statement in JDBC batches. Auto-commit is turned off, so each group of 1000 rows is
 * sent and committed together, and the total run time is logged at the end.
 */
package com.weltedex.dg.utils.tool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 测试插入表数据
 */
public class TestInsertTable {

	private static final Logger log = LoggerFactory.getLogger(ESConnTool.class);

    public static void main(String[] args) throws Exception{
        Connection conn=null;
        PreparedStatement pst=null;
        String url = "jdbc:mysql://203.0.113.10:3306/";    //JDBC的URL
        String db ="test";
        String driver = "com.mysql.jdbc.Driver"; //驱动程序     
        String user="root";  
        String pass="your-password";  
        try{
            Class.forName(driver);//加载及注册JDBC驱动程序
            conn = DriverManager.getConnection(url+db, user, pass);
            // With auto-commit off, rows become visible only at the commit calls below. A failure
            // drops into the catch, and rows added since the last commit are not committed here.
            conn.setAutoCommit(false);//关闭自动提交，改为手动提交
            String sql="insert into cloud_server_monitor(id,cloud_id,server_id,item_type,item_value,data_time) values (?,?,?,?,?,?)";
            Long beginTime=System.currentTimeMillis();//记录开始时间
            pst = conn.prepareStatement(sql);
            for (int i = 1; i <=20000000; i++)
            {
                pst.setString(1, "5B3C285535F74029BDE6C60007DEF4CF"+i);
                pst.setString(2, "1");
                pst.setString(3, "5B3C285535F74029BDE6C60007DEF4CF"+i);
                pst.setString(4, "4");
                
                // The float value is i plus 0.01, e.g. row 5 stores about 5.01.
                float itemValue = i+(float) 0.01;
                pst.setFloat(5, itemValue);
                pst.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
               
                pst.addBatch();//缓存起来、
                 // Twenty million is a multiple of 1000, so the final row also lands in a batch
                 // that is executed and committed.
                 if(i%1000==0){
                	 pst.executeBatch();//执行批处理，保存1000条数据
                     conn.commit();//提交
                     pst.clearBatch();//清空缓存
                     }
                 log.info("TestInsertTable=====>>>>>>>"+i);
            }
            Long endTime=System.currentTimeMillis();//记录结束时间
            // Integer division truncates the elapsed time, e.g. 61999 ms logs as 61 seconds.
            log.info("pst+batch："+(endTime-beginTime)/1000+"秒");//统计时间
        }catch(Exception e){
            log.error("TestInsertTable failed", e);
        }finally{
            // The nested finally still closes the connection even if closing the statement throws.
            try{
                if(pst!=null){
                    pst.close();
                }
            }finally{
                if(conn!=null){
                    conn.close();
                }
            }
        }
    } 
}
