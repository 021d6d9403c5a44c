package com.galrirel.common.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrirel.common.annotation.EnableSwagger;
import com.galrirel.common.file.exception.CommonFileNotFoundException;
import com.galrirel.common.file.prop.DownloadHost;
import com.galrirel.common.file.response.CommonFileUploadResponse;
import com.galrirel.common.file.service.CommonFileStorageService;
import com.galrirel.common.model.SwaggerDesc;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import springfox.documentation.service.Contact;

/**
 * Storage within a request, with a DownloadHost and a SwaggerDesc bean declared by the application.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
		properties = "file.base-dir=target/test-files")
public class FileControllerTest {

	@TestConfiguration
	static class Config {
		@Bean
		DownloadHost downloadHost() {
			return new DownloadHost("127.0.0.1");
		}

		@Bean
		SwaggerDesc swaggerDesc() {
			return new SwaggerDesc("Files", "file api", "2.0", "MIT", "https://mit.example", new Contact("a", "b", "c"));
		}

		@Bean
		FileController fileController() {
			return new FileController();
		}
	}

	@EnableSwagger
	@RestController
	static class FileController {
		@Autowired
		CommonFileStorageService service;

		@PostMapping("/upload")
		CommonFileUploadResponse upload(@RequestParam("file") MultipartFile file) throws Exception {
			return service.storeFile(file, "docs", null);
		}

		@GetMapping("/get-file/{key}")
		byte[] get(@PathVariable("key") String key) throws Exception {
			// Copies the Resource into a byte array, so the response body is the raw stored
			// content.
			return StreamUtils.copyToByteArray(service.getFile(key, "docs").getInputStream());
		}
	}

	@Autowired
	TestRestTemplate rest;

	@Autowired
	CommonFileStorageService service;

	@Test
	public void uploadStoresUnderBaseDirAndLinksToTheDownloadHost() {
		var form = new LinkedMultiValueMap<String, Object>();
		// Overriding getFilename sends a part name with folders and two dots, so the code that
		// parses the name is exercised.
		form.add("file", new ByteArrayResource("hello".getBytes()) {
			@Override
			public String getFilename() {
				return "a/b/report.v2.pdf";
			}
		});
		Map<?, ?> res = rest.postForObject("/upload", form, Map.class);
		String key = (String) res.get("fileKey");
		// The key is digits followed by the bare file name. For a/b/report.v2.pdf the folders are
		// dropped and both dots are kept, giving for example 17report.v2.pdf.
		assertTrue(key, key.matches("\\d+report\\.v2\\.pdf"));
		assertEquals(key, res.get("fileName"));
		String link = (String) res.get("fileDownloadUri");
		// The host comes from the DownloadHost bean and the port from the running server.
		assertTrue(link, link.startsWith("http://127.0.0.1:") && link.endsWith("/get-file/" + key));
		// The stored file sits under base-dir, inside the folder passed to storeFile.
		assertTrue(new java.io.File("target/test-files/docs/" + key).isFile());
		assertArrayEquals("hello".getBytes(), rest.getForObject(link, byte[].class));
	}

	@Test
	public void anUploadNeverReplacesAStoredFile() throws Exception {
		// every numeric prefix of same.txt is taken
		Path folder = Files.createDirectories(Paths.get("target/test-files/docs"));
		for (int id = 0; id < 10000; id++)
			Files.write(folder.resolve(id + "same.txt"), "old".getBytes());
		var form = new LinkedMultiValueMap<String, Object>();
		form.add("file", new ByteArrayResource("new".getBytes()) {
			@Override
			public String getFilename() {
				return "same.txt";
			}
		});
		// With no free key, the upload ends in status 500 instead of replacing a file. The loop
		// below proves that each old file still reads old.
		assertEquals(500, rest.postForEntity("/upload", form, Map.class).getStatusCodeValue());
		for (int id = 0; id < 10000; id++)
			assertEquals("old", new String(Files.readAllBytes(folder.resolve(id + "same.txt"))));
	}

	@Test
	public void unknownKeyIsD404() throws Exception {
		try {
			// Reaching the next line would mean getFile returned a Resource for a key that is not
			// in the folder, which fails the test.
			Resource r = service.getFile("nothing.txt", "docs");
			throw new AssertionError(r);
		} catch (CommonFileNotFoundException e) {
			assertEquals("D404", e.getCode());
		}
	}

	@Test
	public void apiDocsTakeTheSwaggerDescBean() {
		String docs = rest.getForObject("/v2/api-docs", String.class);
		// The title Files comes from the SwaggerDesc bean in Config, in place of the built-in
		// title that DCSCommonApplicationTest expects.
		assertTrue(docs, docs.contains("\"title\":\"Files\"") && docs.contains("/upload"));
	}
}
