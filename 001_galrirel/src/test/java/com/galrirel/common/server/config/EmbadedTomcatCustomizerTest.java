/*
 * Checks the limits that EmbadedTomcatCustomizer derives from its file-size and post-size strings.
 * The first test applies the factory's connector customizers to a fresh connector and reads back
 * the swallow and save-post sizes, then reads the multipart config, whose location must be an
 * existing folder. The second test checks how the post size is derived.
 */
package com.galrirel.common.server.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.coyote.http11.AbstractHttp11Protocol;
import org.apache.catalina.connector.Connector;
import org.junit.Test;
import org.springframework.boot.web.embedded.tomcat.TomcatConnectorCustomizer;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;

public class EmbadedTomcatCustomizerTest {

	private static final int MB = 1024 * 1024;

	@Test
	public void sizesComeFromTheMultipartSettings() {
		// The post size " 20 MB", with its leading and inner spaces, must still parse to 20 MB.
		var customizer = new EmbadedTomcatCustomizer("10MB", " 20 MB");
		var factory = new TomcatServletWebServerFactory();
		customizer.customize(factory);
		var connector = new Connector(TomcatServletWebServerFactory.DEFAULT_PROTOCOL);
		for (TomcatConnectorCustomizer c : factory.getTomcatConnectorCustomizers())
			c.customize(connector);
		var protocol = (AbstractHttp11Protocol<?>) connector.getProtocolHandler();
		assertEquals(10 * MB, protocol.getMaxSwallowSize());
		assertEquals(20 * MB, protocol.getMaxSavePostSize());
		var config = customizer.multipartCfg();
		assertEquals(10 * MB, config.getMaxFileSize());
		assertTrue(new File(config.getLocation()).isDirectory());
	}

	@Test
	public void aPostSizeBelowTheFileSizeIsRaised() {
		// A post size below the file size is raised: a 30MB file size with a 20MB post size yields
		// 45MB, which is half again the file size.
		assertEquals(45 * MB, new EmbadedTomcatCustomizer("30MB", "20MB").getPostSize());
		assertEquals(5 * MB + 15 * MB, new EmbadedTomcatCustomizer(null, null).getPostSize());
	}
}
