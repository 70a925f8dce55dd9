package com.weltedex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.platform.IAppDeployProvider;
import com.weltedex.dubbo.interprovider.platform.IHostComputerProvider;
import com.weltedex.dubbo.interprovider.platform.IResourcePackProvider;
import com.weltedex.dubbo.interprovider.platform.IServerProvider;
import com.weltedex.entity.platform.AppDeploy;
import com.weltedex.entity.platform.HostComputer;
import com.weltedex.entity.platform.ResourcePack;
import com.weltedex.entity.platform.Server;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J2: apps deployed over SSH on a host computer (the SSH server of scripts/hosts.sh, user weltedex), host
 * computers, servers and resource packs.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class AppDeploymentJobTest {

    /**
     * Injected from the shared application context; packs and servers are used only by
     * deployAppOverSsh.
     */
    @Autowired
    private IHostComputerProvider hosts;
    @Autowired
    private IResourcePackProvider packs;
    @Autowired
    private IAppDeployProvider deploys;
    @Autowired
    private IServerProvider servers;

    /**
     * Opens read, write and execute to every user, not only the owner (the false flag), so the SSH
     * login user can also copy into and delete from the folder. The result of mkdirs is ignored,
     * and the same File is returned so calls can be nested.
     */
    private static File writable(File dir) {
        dir.mkdirs();
        dir.setReadable(true, false);
        dir.setWritable(true, false);
        dir.setExecutable(true, false);
        return dir;
    }

    @Test
    public void deployAppOverSsh() throws Exception {
        // The first eight characters of a fresh ID make the host, pack, deploy and server names
        // unique to this run, so each checkName below can only clash with the row this run saved.
        String run = IDGenerator.getID().substring(0, 8);
        File base = writable(Files.createTempDirectory("deploy").toFile());
        // Only a path: nothing creates it here, so finding bin/start.sh under it after deploy
        // shows that the pack was copied there.
        File app = new File(base, "app");
        File pack = writable(new File(base, "pack"));
        File bin = writable(new File(pack, "bin"));
        // Each script touches a marker one level above its own bin folder, so the marker lands in
        // the app root. For example, with $0 = app/bin/start.sh, dirname gives app/bin, and the
        // marker is written to app/started.
        Files.write(new File(bin, "start.sh").toPath(), "touch \"$(dirname \"$0\")/../started\"\n".getBytes());
        Files.write(new File(bin, "stop.sh").toPath(), "touch \"$(dirname \"$0\")/../stopped\"\n".getBytes());

        HostComputer host = new HostComputer();
        host.setName("host" + run);
        host.setIp("127.0.0.1");
        host.setSshPort("2222");
        host.setUsername("weltedex");
        host.setPassword("weltedex");
        hosts.save(host);
        // A fresh object with the same name and no id: checkName returns true because the saved
        // host already holds the name.
        HostComputer sameName = new HostComputer();
        sameName.setName(host.getName());
        assertTrue(hosts.checkName(sameName));
        Page page = hosts.findByPage(new Page(), new HashMap<String, Object>());
        assertTrue(page.getTotal() >= 1);

        ResourcePack resourcePack = new ResourcePack();
        resourcePack.setName("pack" + run);
        resourcePack.setPath(pack.getPath());
        // The pack's save returns the new id, while the host's and the deploy's ids are read back
        // from the entity after save.
        String packId = packs.save(resourcePack);
        ResourcePack samePack = new ResourcePack();
        samePack.setName(resourcePack.getName());
        assertTrue(packs.checkName(samePack));

        AppDeploy deploy = new AppDeploy();
        deploy.setName("deploy" + run);
        deploy.setHostId(host.getId());
        deploy.setRespackId(packId);
        deploy.setContextPath(app.getPath());
        deploys.save(deploy);

        assertTrue(deploys.deploy(deploy));
        assertTrue(new File(app, "bin/start.sh").exists());
        assertEquals("1", deploys.findById(deploy.getId()).getStatus());
        // Same host and pack ids as before, so the update must keep status "1"; moving to another
        // host further down resets it to "0".
        AppDeploy renamed = new AppDeploy();
        renamed.setId(deploy.getId());
        renamed.setName("renamed" + run);
        renamed.setHostId(host.getId());
        renamed.setRespackId(packId);
        assertTrue(deploys.update(renamed));
        assertEquals("same host and pack", "1", deploys.findById(deploy.getId()).getStatus());
        assertTrue(deploys.startApp(deploy));
        assertTrue(new File(app, "started").exists());
        assertTrue(deploys.stopApp(deploy));
        assertTrue(new File(app, "stopped").exists());
        // Uninstall removes both the deployed folder and the pack's source folder.
        assertTrue(deploys.uninstallApp(deploy));
        assertFalse(app.exists());
        assertFalse(pack.exists());
        AppDeploy moved = new AppDeploy();
        moved.setId(deploy.getId());
        // A fresh random ID names a host that has no row; only the change of host matters here,
        // and update's return value is not checked.
        moved.setHostId(IDGenerator.getID());
        moved.setRespackId(packId);
        deploys.update(moved);
        assertEquals("moved to another host", "0", deploys.findById(deploy.getId()).getStatus());

        Server server = new Server();
        server.setName("server" + run);
        servers.save(server);
        Server sameServer = new Server();
        sameServer.setName(server.getName());
        assertTrue(servers.checkName(sameServer));
    }

    @Test
    public void startFailsWhenTheCommandFails() throws Exception {
        HostComputer host = new HostComputer();
        host.setName("host" + IDGenerator.getID().substring(0, 8));
        host.setIp("127.0.0.1");
        host.setSshPort("2222");
        host.setUsername("weltedex");
        host.setPassword("weltedex");
        AppDeploy deploy = new AppDeploy();
        hosts.save(host);
        deploy.setHostId(host.getId());
        deploy.setContextPath("/nonexistent/app");
        // There is no start script under this context path, so startApp must return false rather
        // than true or throw.
        assertFalse(deploys.startApp(deploy));
    }

    @Test
    public void hostIpCheckIgnoresTheHostsOwnRow() throws Exception {
        HostComputer host = new HostComputer();
        host.setName("host" + IDGenerator.getID().substring(0, 8));
        host.setIp("127.0.0." + (2 + (int) (Math.random() * 250)));
        hosts.save(host);
        Map<String, Object> byIp = new HashMap<>();
        byIp.put("ip", host.getIp());
        HostComputer stored = hosts.findByMap(byIp).get(0);
        // checkIp leaves the row's own id out, so the stored host does not clash with itself,
        // while a new object with the same IP and no id does.
        assertFalse(hosts.checkIp(stored));
        HostComputer other = new HostComputer();
        other.setIp(host.getIp());
        assertTrue(hosts.checkIp(other));
        // Confirms that the row read back by IP is the one this test saved.
        assertEquals(host.getId(), stored.getId());
    }
}
