package com.weltedex.db.mapper;

import com.weltedex.entity.db.AuthorizeFile;

import java.util.List;

/**
 * 用户文件权限Mapper
 */
public interface AuthorizeFileMapper extends com.weltedex.common.framework.mapper.BaseInterfaceMapper<AuthorizeFile> {

	/** 根据用户id和文件系统id查询用户文件权限列表 */
	public List<AuthorizeFile> findByUserAndFs(AuthorizeFile authorize);
}
