/*
 * Declares one no-argument refresh call for implementers to define.
 */
package com.vellalix.appam.model;

public interface Refreshable {

	public void refresh();
}
