/*
 * Boots the whole application on a random port and checks two shared features: the generated API
 * docs and the etm and mte CustomMapper beans. A test-only PingController marked @EnableSwagger
 * must appear in /v2/api-docs with three header parameters, and /error must not appear. Entity,
 * Broken and Model give the mappers a source that converts, a source that throws, and a target
 * with a public no-arg constructor.
 */
package com.galrirel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrirel.common.annotation.EnableSwagger;
import com.galrirel.common.util.CustomMapper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class DCSCommonApplicationTest {

	@TestConfiguration
	static class Config {
		@Bean
		PingController pingController() {
			return new PingController();
		}
	}

	@EnableSwagger
	@RestController
	static class PingController {
		@GetMapping("/ping")
		String ping() {
			return "pong";
		}
	}

	public static class Entity {
		public Model model() {
			return new Model("e");
		}
	}

	public static class Broken {
		public Model model() {
			throw new IllegalStateException();
		}
	}

	public static class Model {
		String name;

		public Model() {
		}

		Model(String name) {
			this.name = name;
		}

		public Entity entity() {
			return new Entity();
		}
	}

	@Autowired
	TestRestTemplate rest;

	@Autowired
	@Qualifier("etm")
	CustomMapper<Object, Model> etm;

	@Autowired
	@Qualifier("mte")
	CustomMapper<Model, Entity> mte;

	@Test
	public void apiDocsDescribeEnableSwaggerControllersWithTheHeaderParameters() {
		String docs = rest.getForObject("/v2/api-docs", String.class);
		// The title is the built-in one, because this context declares no SwaggerDesc bean.
		assertTrue(docs, docs.contains("\"title\":\"DCS Resounce\"") && docs.contains("\"/ping\""));
		for (String header : new String[] { "Accept", "AUTH-TOKEN", "Content-Type" })
			assertTrue(header, docs.contains("\"name\":\"" + header + "\",\"in\":\"header\""));
		// /error comes from Spring Boot's own error controller, which carries no @EnableSwagger,
		// so the docs leave it out.
		assertTrue(!docs.contains("/error"));
	}

	@Test
	public void mappersCallTheirDirectionMethod() {
		// etm turns an Entity into a Model through Entity.model(). mte goes the other way through
		// Model.entity().
		assertEquals("e", etm.map(new Entity()).name);
		assertNotNull(mte.map(new Model()));
		List<Model> models = etm.map(Arrays.asList(new Entity(), new Broken()));
		assertEquals("e", models.get(0).name);
		// a failing source gives a new instance of the method's return type
		assertNull(models.get(1).name);
		// A null source maps to null, not to a new instance.
		assertNull(etm.map((Object) null));
	}
}
