package com.galrirel.common.file.prop;

/**
 * Optional bean an application declares: its ip replaces "localhost" in download links.
 */
public class DownloadHost {

	private String ip;

	public DownloadHost(String ip) {
		this.ip = ip;
	}

	public String getIp() {
		return ip;
	}

}
