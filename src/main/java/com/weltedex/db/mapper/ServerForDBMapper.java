/*
 * Database calls for server records, limited to this package's base mapper methods.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.Server;

public interface ServerForDBMapper extends BaseInterfaceMapper<Server> {

}
