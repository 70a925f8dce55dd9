/*
 * Declares an interface with no methods, imposing no contract on implementers.
 */
package com.weltedex.etl.workflow.adapter.db.servcie;

public interface IEtlDBAdapter {
	
}
