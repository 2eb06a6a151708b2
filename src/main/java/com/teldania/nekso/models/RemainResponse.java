/*
 * Pairs a remaining count with a status text as a plain bean, either built empty and filled
 * through setters or filled at once by the two-argument constructor.
 */
package com.teldania.nekso.models;

public class RemainResponse {

	long remains;
	String status;
	
	public long getRemains() {
		return remains;
	}
	public void setRemains(long remains) {
		this.remains = remains;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public RemainResponse(long remains, String status) {
		super();
		this.remains = remains;
		this.status = status;
	}
	public RemainResponse() {
		super();
	}
	
	
	
}
