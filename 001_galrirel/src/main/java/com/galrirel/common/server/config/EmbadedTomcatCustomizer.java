package com.galrirel.common.server.config;

import com.galrirel.common.constant.CommonConstant;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.servlet.MultipartConfigElement;

import org.apache.coyote.http11.AbstractHttp11Protocol;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.boot.web.servlet.MultipartConfigFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(value = "spring.servlet.multipart.enabled", havingValue = "true")
public class EmbadedTomcatCustomizer implements WebServerFactoryCustomizer<TomcatServletWebServerFactory> {

	private String maxFileSize;
	private String maxPostSize;
	private Integer asyncTime = 300000;
	private Integer connectionTimeOut = 180000;

	public EmbadedTomcatCustomizer(
			@Value("${spring.servlet.multipart.max-file-size}") String maxFileSize,
			@Value("${spring.servlet.multipart.max-request-size}") String maxPostSize) {

		this.maxFileSize = maxFileSize;
		this.maxPostSize = maxPostSize;

	}

	@Override
	public void customize(TomcatServletWebServerFactory factory) {

		factory.addConnectorCustomizers(C -> {

			if (C.getProtocolHandler() instanceof AbstractHttp11Protocol) {

				/*
				 * The maximum number of request body bytes (excluding transfer encoding
				 * overhead) that will be swallowed by Tomcat for an aborted upload. An aborted
				 * upload is when Tomcat knows that the request body is going to be ignored but
				 * the client still sends it. If Tomcat does not swallow the body the client is
				 * unlikely to see the response. If not specified the default of 2097152 (2
				 * megabytes) will be used. A value of less than zero indicates that no limit
				 * should be enforced.
				 */
				((AbstractHttp11Protocol<?>) C.getProtocolHandler()).setMaxSwallowSize(this.getSwallowSize());

				/*
				 * Keep the upload timeout enabled, so slow uploads are not cut by the
				 * connection timeout.
				 */
				((AbstractHttp11Protocol<?>) C.getProtocolHandler()).setDisableUploadTimeout(false);

				/**
				 * The maximum size in bytes of the POST which will be saved by the container
				 * during authentication. Default is 4096 bytes. In order to disable the save
				 * feature, set this attribute to 0. The special value of -1 may be used to
				 * indicate no (i.e. unlimited) size limit.
				 * 
				 * @see maxSavePostSize
				 */
				((AbstractHttp11Protocol<?>) C.getProtocolHandler()).setMaxSavePostSize(this.getPostSize());
				((AbstractHttp11Protocol<?>) C.getProtocolHandler()).setConnectionTimeout(connectionTimeOut);

			}

			C.setAsyncTimeout(asyncTime.intValue());

		});

	}

	@Bean
	public MultipartConfigElement multipartCfg() {

		MultipartConfigFactory factory = new MultipartConfigFactory();

		factory.setMaxFileSize(this.getSwallowSize());
		factory.setMaxRequestSize(this.getPostSize());
		factory.setLocation(this.tempLocation());

		return factory.createMultipartConfig();

	}

	int getSwallowSize() {

		if (maxFileSize != null) {

			maxFileSize = maxFileSize.replaceAll(CommonConstant.RegexPatternConstant.SPACE_TAB_NEW_LINE, "");

			return toBytes(maxFileSize);

		} else
			return 5242880;

	}

	int getPostSize() {

		if (maxPostSize != null) {

			maxPostSize = maxPostSize.replaceAll(CommonConstant.RegexPatternConstant.SPACE_TAB_NEW_LINE, "");

			int post_size = toBytes(maxPostSize);

			return post_size >= 0 && this.getSwallowSize() > post_size ? this.getSwallowSize() + 15728640 : post_size;

		} else
			return this.getSwallowSize() + 15728640;

	}

	/*
	 * A negative size means no limit (-1); otherwise a KB or GB unit scales the number, and MB or
	 * no unit reads it as megabytes, up to the largest int.
	 */
	static int toBytes(String size) {

		long number = Long.parseLong(size.replaceAll("[^\\d-]", ""));

		String unit = size.toUpperCase();

		return number < 0 ? -1 : (int) Math.min(Integer.MAX_VALUE, number * (unit.endsWith("KB") ? 1024 : unit.endsWith("GB") ? 1073741824 : 1048576));

	}

	String tempLocation() {

		String home = System.getProperty("user.home");

		Path tmp = Paths.get(home + "/doc").toAbsolutePath().normalize();

		if (!tmp.toFile().exists())

			try {

				Files.createDirectories(tmp);

			} catch (IOException e) {

				e.printStackTrace();

			}

		return tmp.toString();

	}

}
