package com.galrirel.common.model;

import springfox.documentation.service.Contact;

/**
 * Header of the generated API documentation. An application declares one as a bean to replace
 * the built-in description of SwaggerConfig.
 */
public class SwaggerDesc {

	private String title;
	private String description;
	private String version;
	private String license;
	private String licenseUrl;
	private Contact contact;

	public SwaggerDesc(String title, String description, String version, String license, String licenseUrl,
			Contact contact) {
		this.title = title;
		this.description = description;
		this.version = version;
		this.license = license;
		this.licenseUrl = licenseUrl;
		this.contact = contact;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getVersion() {
		return version;
	}

	public String getLicense() {
		return license;
	}

	public String getLicenseUrl() {
		return licenseUrl;
	}

	public Contact getContact() {
		return contact;
	}

}
