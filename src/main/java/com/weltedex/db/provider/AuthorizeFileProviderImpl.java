/*
 * Creates or refreshes file-storage authorizations for one user on one filesystem configuration
 * from a JSON request, and publishes or withdraws them. saveOrUpdate parses the JSON into a
 * template AuthorizeFile and loads the existing authorizations for the same filesystemConfigId and
 * databaseUserId. It then splits the JSON's fileStorageList into ids. If any of those ids already
 * has a published record (status "1"), nothing is written and a failure map is returned. Otherwise
 * existing records get their role, remark and creation date refreshed, and ids without a record
 * are saved as new records. Results are MessageHelper maps with a "result" flag and an optional
 * "message".
 */
package com.weltedex.db.provider;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.AuthorizeFileMapper;
import com.weltedex.db.utils.MessageHelper;
import com.weltedex.dubbo.interprovider.db.IAuthorizeFileProvider;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.entity.db.AuthorizeFile;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class AuthorizeFileProviderImpl extends DubboBaseInterfaceImpl<AuthorizeFile> implements IAuthorizeFileProvider {

    @Autowired
    @Qualifier("authorizeFileMapper")
    private AuthorizeFileMapper authorizeFileMapper;

    @Override
    public BaseInterfaceMapper<AuthorizeFile> getBaseInterfaceMapper() {
        return authorizeFileMapper;
    }

    public Map<Object, Object> saveOrUpdate(String jsonStr) {
        // The JSON is parsed here outside any try block, so a malformed string reaches the caller
        // as an exception rather than as a result map.
        AuthorizeFile tmpFileAuth = JSON.parseObject(jsonStr, AuthorizeFile.class);
        List<AuthorizeFile> fileAuthList = null;
        // 查询同一用户、同一资源下已有的授权
        try {
            Map<String, Object> map = Maps.newHashMap();
            map.put("filesystemConfigId", tmpFileAuth.getFilesystemConfigId());
            map.put("databaseUserId", tmpFileAuth.getDatabaseUserId());
            // The existing authorizations for this user and filesystem configuration are matched
            // later against each requested file storage id.
            fileAuthList = findByMap(map);
        } catch (Exception e1) {
            e1.printStackTrace();
            // A lookup failure is reported as result false with the exception's message.
            return MessageHelper.wrap("result", false, "message", e1.getMessage());
        }

        try {
            // fileStorageList is read as a raw comma-separated string, for example "f1,f2".
            String fileStorageStr = JSON.parseObject(jsonStr).getString("fileStorageList");
            // With a blank list nothing is written, and the method still returns result true.
            if (StringUtils.isNotBlank(fileStorageStr)) {
                List<String> fids = Arrays.asList(fileStorageStr.split(","));
                // 写入前先检查是否有已发布的授权
                if (fileAuthList != null && !fileAuthList.isEmpty()) {
                    for (String fid : fids) {
                        for (AuthorizeFile fs : fileAuthList) {
                            if (fid.equals(fs.getFileStorageId())) {
                                if (fs.getStatus().equalsIgnoreCase("1")) {
                                    return MessageHelper.wrap("result", false, "message", "该数据已被发布，请先取消发布");
                                }
                                break;
                            }
                        }
                    }
                }
                for (String fileStorageId : fids) {
                    // The JSON is parsed again for each id, so every new record is a separate
                    // object carrying the request's role and remark.
                    AuthorizeFile bean = JSON.parseObject(jsonStr, AuthorizeFile.class);
                    bean.setFileStorageId(fileStorageId);
                    bean.setCreateDate(new Date());

                    boolean isRe = false;
                    if (fileAuthList != null && !fileAuthList.isEmpty()) {
                        for (AuthorizeFile fs : fileAuthList) {
                            // An id that already has a record is updated in place instead of being
                            // saved a second time.
                            if (fileStorageId.equals(fs.getFileStorageId())) {
                                isRe = true;
                                if (fs.getStatus().equalsIgnoreCase("1")) {
                                    return MessageHelper.wrap("result", false, "message", "该数据已被发布，请先取消发布");
                                }
                                // 更新已有授权的字段
                                fs.setRole(bean.getRole());
                                fs.setCreateDate(new Date());
                                fs.setRemark(bean.getRemark());
                                update(fs);
                                // The matched record is removed from the list, and the loop breaks
                                // straight away. With "f1,f1" and one stored f1 record, the first
                                // f1 updates that record and the second is saved as a new record.
                                fileAuthList.remove(fs);
                                break;
                            }
                        }
                    }
                    // isRe marks that this id was handled as an update, so no new record is saved
                    // for it.
                    if (isRe) continue;
                    save(bean);
                }
            }
            return MessageHelper.wrap("result", true);
        } catch (Exception e) {
            // Any failure while writing is logged and returned as result false with the
            // exception's message.
            log.error("Json parse fail.", e);
            return MessageHelper.wrap("result", false, "message", e.getMessage());
        }
    }

    @Override
    public boolean deploy(String ids) throws DubboProviderException {
        // A null or empty id string is treated as a successful no-op.
        if (ids == null || ids.isEmpty()) return true;
        String[] idArray = ids.split(",");
        for (String id : idArray) {
            AuthorizeFile fileAuthorize = findById(id);
            // Status is compared without regard to case. Records already published are not written
            // again.
            if (!fileAuthorize.getStatus().equalsIgnoreCase("1")) {
                fileAuthorize.setStatus("1");
                update(fileAuthorize);
            }
        }
        return true;
    }

    @Override
    public boolean undeploy(String ids) throws DubboProviderException {
        if (ids == null || ids.isEmpty()) return true;
        String[] idArray = ids.split(",");
        for (String id : idArray) {
            AuthorizeFile fileAuthorize = findById(id);
            // Only records whose status is not already "0" are rewritten.
            if (!fileAuthorize.getStatus().equalsIgnoreCase("0")) {
                fileAuthorize.setStatus("0");
                update(fileAuthorize);
            }
        }
        return true;
    }
}
