/*
 * Holds registration details as seven protected strings, most of whose accessor names differ from
 * the field names. getAccount and setAccount work on UserName, getCompany on ComPanyName,
 * getContact on Contacts, getMobi on ContactNumber, and getSize on CompanySize. Only Password and
 * Email match their accessors.
 */
package com.bravodex.huizusellv1.http.bean;

public class RegisterBean{

	protected String Contacts;
	protected String ContactNumber;
	protected String Email;
	protected String CompanySize;
	protected String ComPanyName;
	protected String Password;
	protected String UserName;

	/**
	 * Reads and writes UserName; no field named Account exists.
	 */
	public String getAccount() {
		return UserName;
	}

	public void setAccount(String account) {
		UserName = account;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getCompany() {
		return ComPanyName;
	}

	public void setCompany(String company) {
		ComPanyName = company;
	}

	public String getContact() {
		return Contacts;
	}

	public void setContact(String contact) {
		Contacts = contact;
	}

	public String getMobi() {
		return ContactNumber;
	}

	public void setMobi(String mobi) {
		ContactNumber = mobi;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getSize() {
		return CompanySize;
	}

	public void setSize(String size) {
		CompanySize = size;
	}

	
}
