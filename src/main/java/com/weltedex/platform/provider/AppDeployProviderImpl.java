/*
 * Dubbo-exposed service for app deployments that runs shell commands on remote hosts over SSH.
 * Each remote operation loads the deployment's host record for ip, SSH port, user name and
 * password, then opens a JSch session through SSH2Utils. It fills a command template read from
 * ConfigHelper with single-quoted paths, runs the command, and disconnects in a finally block.
 * deploy also writes the outcome into the deployment's status. update resets the status to "0"
 * when the host or resource pack changes on a record that already has a status.
 */
package com.weltedex.platform.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.tool.sshtool.SSH2Utils;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.interprovider.platform.IAppDeployProvider;
import com.weltedex.entity.platform.AppDeploy;
import com.weltedex.entity.platform.HostComputer;
import com.weltedex.entity.platform.ResourcePack;
import com.weltedex.platform.mapper.AppDeployMapper;
import com.weltedex.platform.mapper.HostComputerMapper;
import com.weltedex.platform.mapper.ResourcePackMapper;
import com.weltedex.platform.util.ContantUtil;
import com.jcraft.jsch.Session;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**app部署操作实现类*/
public class AppDeployProviderImpl extends DubboBaseInterfaceImpl<AppDeploy> implements IAppDeployProvider {

    @Autowired
    @Qualifier("appDeployMapper")
    private AppDeployMapper appDeployMapper;

    @Autowired
    @Qualifier("hostComputerMapper")
    private HostComputerMapper hostComputerMapper;

    @Autowired
    @Qualifier("resourcePackMapper")
    private ResourcePackMapper resourcePackMapper;


    @Override
    public BaseInterfaceMapper<AppDeploy> getBaseInterfaceMapper() {
        return appDeployMapper;
    }

    /**
     * 功能校验名称
     *
     * @return true 代表已存在
     */
    @Override
    public boolean checkName(AppDeploy appDeploy) throws DubboProviderException {
        // True means some same-named row blocks the name. With an id, only a row carrying a
        // different id counts, so a record keeping its own name passes; without an id, any row
        // with that name counts. E.g. stored {id 1, name x}: checking x with id 1 gives false,
        // with id 2 or a blank id gives true.
        boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("name", appDeploy.getName());
            List<AppDeploy> list = appDeployMapper.findByMap(map);
            for (AppDeploy existing : list) {
                //数据持久化有id
                if (StringUtils.isNotBlank(appDeploy.getId())) {
                    // Setting false cannot undo an earlier true, since a mismatch breaks out at
                    // once.
                    if (existing.getId().equals(appDeploy.getId())) flag = false;
                    if (!existing.getId().equals(appDeploy.getId())) {
                        flag = true;
                        break;
                    }
                } else {
                    //数据库无id
                    if (list.size() > 0) flag = true;
                }
            }
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }

    /**
     * 部署: the resource pack is put in place under the app's context path; the status records the result
     */
    @Override
    public boolean deploy(AppDeploy appDeploy) throws DubboProviderException {
        // Every path that skips the assignment in the try throws, so the return below always has a
        // value.
        boolean flag;
        Session session = null;
        try {
            // If either lookup finds nothing, the dereference that follows throws and comes out as
            // a DubboProviderException.
            HostComputer hostComputer = hostComputerMapper.findById(appDeploy.getHostId());
            ResourcePack resourcePack = resourcePackMapper.findById(appDeploy.getRespackId());
            // The SSH port is stored as text and parsed here; a non-numeric value throws
            // NumberFormatException, which is also wrapped.
            session = SSH2Utils.getInstance().getJSchSession(hostComputer.getIp(), Integer.parseInt(hostComputer.getSshPort()), hostComputer.getUsername(), hostComputer.getPassword());
            String deployStr = ConfigHelper.getValue("deploy.app.command");
            // Fills the template's %s slots in order with the quoted pack path and then the quoted
            // context path; a template with more than two slots throws.
            String deployCommond = String.format(deployStr, shellQuote(resourcePack.getPath()), shellQuote(appDeploy.getContextPath()));
            flag = SSH2Utils.getInstance().actionShell(session, deployCommond);
            // The status is written even when the command returns false, so DEPLOY_FAIL is stored;
            // an exception before this point leaves the stored status unchanged.
            appDeploy.setStatus(flag ? ContantUtil.DEPLOY_SUCCESS : ContantUtil.DEPLOY_FAIL);
            appDeployMapper.update(appDeploy);
        } catch (Exception e) {
            log.error("AppDeployProviderImpl deploy ", e);
            throw new DubboProviderException(e.getMessage(), e);
        } finally {
            // Runs on success and failure alike; session is null only when connecting never
            // succeeded.
            if (session != null) {
                session.disconnect();
            }
        }
        return flag;
    }

    /**
     * app启动
     */
    @Override
    public boolean startApp(AppDeploy appDeploy) throws Exception {
        // Unlike deploy, the host lookup and SSH connection sit outside the try, exceptions
        // propagate unwrapped, and the stored status is not touched.
        Session session = null;
        HostComputer hostComputer = hostComputerMapper.findById(appDeploy.getHostId());
        session = SSH2Utils.getInstance().getJSchSession(hostComputer.getIp(), Integer.parseInt(hostComputer.getSshPort()), hostComputer.getUsername(), hostComputer.getPassword());
        try {
            String startStr = ConfigHelper.getValue("start.app.command");
            // Only the quoted context path fills the start template.
            String startCommond = String.format(startStr, shellQuote(appDeploy.getContextPath()));
            return SSH2Utils.getInstance().actionShell(session, startCommond);
        } finally {
            if (session != null) {
                session.disconnect();
            }
        }
    }

    /**
     * app停止
     */
    @Override
    public boolean stopApp(AppDeploy appDeploy) throws Exception {
        // Same steps as startApp, using the stop.app.command template.
        Session session = null;
        HostComputer hostComputer = hostComputerMapper.findById(appDeploy.getHostId());
        session = SSH2Utils.getInstance().getJSchSession(hostComputer.getIp(), Integer.parseInt(hostComputer.getSshPort()), hostComputer.getUsername(), hostComputer.getPassword());
        try {
            String stopStr = ConfigHelper.getValue("stop.app.command");
            String stopCommond = String.format(stopStr, shellQuote(appDeploy.getContextPath()));
            return SSH2Utils.getInstance().actionShell(session, stopCommond);
        } finally {
            if (session != null) {
                session.disconnect();
            }
        }
    }

    /**
     * 卸载app
     */
    @Override
    public boolean uninstallApp(AppDeploy appDeploy) throws Exception {
        // Two commands share one session, resource removal first and then app removal. The second
        // runs even when the first returns false, and true requires both to succeed.
        Session session = null;
        HostComputer hostComputer = hostComputerMapper.findById(appDeploy.getHostId());
        ResourcePack resourcePack = resourcePackMapper.findById(appDeploy.getRespackId());
        session = SSH2Utils.getInstance().getJSchSession(hostComputer.getIp(), Integer.parseInt(hostComputer.getSshPort()), hostComputer.getUsername(), hostComputer.getPassword());
        try {
            String unResStr = ConfigHelper.getValue("uninstall.app.resource.command");
            String unResCommond = String.format(unResStr, shellQuote(resourcePack.getPath()));
            boolean resourceResult = SSH2Utils.getInstance().actionShell(session, unResCommond);
            String unAppStr = ConfigHelper.getValue("uninstall.app.command");
            String unAppCommond = String.format(unAppStr, shellQuote(appDeploy.getContextPath()));
            boolean appResult = SSH2Utils.getInstance().actionShell(session, unAppCommond);
            if (resourceResult && appResult) {
                return true;
            } else {
                return false;
            }
        } finally {
            if (session != null) {
                session.disconnect();
            }
        }
    }


    /**
     * 将参数作为单个shell参数引用
     */
    private static String shellQuote(String value) {
        // Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
        // quote, reopen), so the shell sees one literal word; e.g. it's becomes 'it'\''s'. Null
        // passes through, and String.format then prints it as the text null.
        if (value == null) {
            return null;
        }
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Always stamps the update date. If the stored row has a non-blank status and its host id or
     * resource pack id differs, the status becomes "0" before the write; e.g. stored host h1 with
     * incoming h2 gives "0". Otherwise the incoming status is written as given.
     */
    @Override
    public boolean update(AppDeploy appDeploy) throws DubboProviderException {
        boolean flag = true;
        try {
            appDeploy.setUpdateDate(new Date());
            AppDeploy old = appDeployMapper.findById(appDeploy.getId());
            if (old != null && StringUtils.isNotBlank(old.getStatus())) {
                if (!old.getHostId().equals(appDeploy.getHostId())
                        || !old.getRespackId().equals(appDeploy.getRespackId())) {
                    appDeploy.setStatus("0");
                }
            }
            appDeployMapper.update(appDeploy);
        } catch (Exception e) {
            flag = false;
            log.error("DubboBaseInterfaceImpl update ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }

}
