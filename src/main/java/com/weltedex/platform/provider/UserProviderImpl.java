/*
 * Exposes user records over the shared Dubbo base provider and adds several operations: name and
 * login-name clash checks, a login-name lookup and a credential check. save always stores the
 * MD5Util hash of the incoming password. update hashes the password only when it differs from the
 * stored value. checkUserInfo compares the MD5 of a given password with the stored value. Every
 * failure reaches callers as a DubboProviderException carrying the original message.
 */
package com.weltedex.platform.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.MD5Util;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.interprovider.platform.IUserProvider;
import com.weltedex.entity.platform.User;
import com.weltedex.platform.mapper.RoleMapper;
import com.weltedex.platform.mapper.UserMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class UserProviderImpl extends DubboBaseInterfaceImpl<User> implements IUserProvider {

	@Autowired
	@Qualifier("userMapper")
	private UserMapper userMapper;
	@Autowired
	@Qualifier("roleMapper")
	private RoleMapper roleMapper;

	public BaseInterfaceMapper<User> getBaseInterfaceMapper() {
		return this.userMapper;
	}

	/**
	 * Looks up users by userName through a parameter map and defers the decision to checkSame. A
	 * blank name gives false without a query.
	 */
	public boolean checkName(User user) throws DubboProviderException {
		boolean flag = false;
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String userName = user.getUserName();
			if (StringUtils.isNotBlank(userName)) {
				map.put("userName", userName);
				List<User> users = this.userMapper.findByName(map);
				if (users.size() > 0){
					flag = checkSame(users, user);
				}
			}
			return flag;
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	/**
	 * Uses the same clash rule as checkName, but for loginName. A blank id, meaning a user not yet
	 * stored, clashes with any stored user of that login name. A non-blank id clashes only with a
	 * stored user whose id differs ignoring case. Unlike checkName, the lookup runs even when
	 * loginName is blank.
	 */
	public boolean checkLoginName(User user) throws DubboProviderException {
		boolean flag = false;
		try {
			String loginName = user.getLoginName();
			User dbUser = this.userMapper.findByLoginName(loginName);
			if (StringUtils.isBlank(user.getId())) {
				if (dbUser != null){
					flag = true;
				}
				return flag;
			}
			if (StringUtils.isNotBlank(user.getId())) {
				if (dbUser != null && !user.getId().equalsIgnoreCase(dbUser.getId()))
					return true;

				return false;
			}
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return flag;
	}

	/**
	 * True when the user has a non-blank id and at least one listed user has a different id, or
	 * when the id is blank and the list is non-empty. Example: id "7" with users [7, 9] gives
	 * true, while with [7] it gives false.
	 */
	private boolean checkSame(List<User> users, User user) {
		if (StringUtils.isNotBlank(user.getId())) {
			for (User oldUser : users) {
				if (StringUtils.isNotBlank(user.getId())
						&& !user.getId().equalsIgnoreCase(oldUser.getId()))
					return true;
			}
		} else if (users.size() > 0) {
			return true;
		}
		return false;
	}

	public User findByLoginName(String loginName) throws DubboProviderException {
		User user = null;
		try {
			user = this.userMapper.findByLoginName(loginName);
			return user;
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
	}
	
	/**
	 * If the incoming password equals the stored one ignoring case, the field is nulled before the
	 * mapper update. Any other value is hashed. A client that sends the stored hash back therefore
	 * does not get it hashed a second time. A null password or an unknown id fails inside the try
	 * and is rewrapped.
	 */
	@Override
	public boolean update(User user) throws DubboProviderException {
		try {
			user.setUpdateDate(new Date());
			User oldUser = this.findById(user.getId());
			if(user.getPassWord().equalsIgnoreCase(oldUser.getPassWord())){
				user.setPassWord(null);
			}else{
				user.setPassWord(MD5Util.md5(user.getPassWord()));
			}
			this.getBaseInterfaceMapper().update(user);
			return true;
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
	}
	
	/**
	 * An id is generated up front but used only when the given id is blank or "0". Otherwise the
	 * caller's id is kept, and in both cases the stored id is returned.
	 */
	@Override
	public String save(User user) throws DubboProviderException {
		String id = IDGenerator.getID();
		try {
			if ((StringUtils.isBlank(user.getId())) || (user.getId().equalsIgnoreCase("0"))) {
				user.setId(id);
			}
			// The incoming password is hashed unconditionally here, so callers pass plain text.
			user.setPassWord(MD5Util.md5(user.getPassWord()));
			user.setCreateDate(new Date());
			this.getBaseInterfaceMapper().save(user);
			return user.getId();
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	/**
	 * Returns true only when the login name exists and the MD5 of password matches the stored
	 * value ignoring case. Otherwise it throws with a message. The catch block rewraps those two
	 * exceptions too, keeping the same message.
	 */
	public boolean checkUserInfo(String loginName, String password) throws DubboProviderException {
		boolean flag = false;
		User currentUser;
		try {
			currentUser = this.userMapper.findByLoginName(loginName);
			if (currentUser == null) {
				throw new DubboProviderException("用户名不存在");
			}
			String DBPassword = currentUser.getPassWord();

			if ((currentUser == null) || (!MD5Util.md5(password).equalsIgnoreCase(DBPassword))) {
				throw new DubboProviderException("密码错误");
			}
			
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		flag = true;
		return flag;
	}
}
