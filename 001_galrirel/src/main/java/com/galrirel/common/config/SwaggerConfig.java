/*
 * Builds the Springfox Swagger 2 documentation for the API. productApi selects request handlers
 * only from classes annotated with EnableSwagger, on any path. It then attaches metadata, JSON and
 * XML media types and three header parameters to every documented operation. The metadata comes
 * from getDesc, which prefers a SwaggerDesc bean from the application context and falls back to a
 * built-in default. Another module can therefore replace the title, description and licence just
 * by defining that bean.
 */
package com.galrirel.common.config;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;
import static org.springframework.http.MediaType.APPLICATION_XML_VALUE;

import com.galrirel.common.annotation.EnableSwagger;
import com.galrirel.common.constant.HeaderConstant;
import com.galrirel.common.model.SwaggerDesc;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.ParameterBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.schema.ModelRef;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.Contact;
import springfox.documentation.service.Parameter;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

@Configuration
@EnableSwagger2
public class SwaggerConfig {

    /**
     * Kept so getDesc can look up an optional SwaggerDesc bean at build time instead of requiring
     * one through constructor injection.
     */
    private ApplicationContext context;

    public SwaggerConfig(ApplicationContext context) {
        this.context = context;
    }

    @Bean
    public Docket productApi() {
        // Accept and Content-Type are declared optional and AUTH-TOKEN required; all three are
        // string header parameters added to every operation as global parameters.
        var aParameters = new ArrayList<Parameter>();
        Parameter ACCEPT = new ParameterBuilder().name(HeaderConstant.ACCEPT).modelRef(new ModelRef("string")).parameterType("header")
                .description("'Accept' header parameter required when consumer wants a specific type of response. We servers XML/JSON. If you want JSON leave it as default and don't set this parameter.").required(false).build();
        // defaultValue pre-fills the field in the Swagger UI with the header name itself,
        // "AUTH-TOKEN".
        Parameter AUTH_TOKEN = new ParameterBuilder().name(HeaderConstant.AUTH_TOKEN).modelRef(new ModelRef("string")).parameterType("header").defaultValue(HeaderConstant.AUTH_TOKEN)
                .description("'AUTH-TOKEN' header parameter is mandatory to authenticate users.").required(true).build();
        Parameter CONTENT_TYPE = new ParameterBuilder().name(HeaderConstant.CONTENT_TYPE).modelRef(new ModelRef("string")).parameterType("header")
                .description("'Content-Type' header parameter is mandatory for server when you are posting data in request body. Either be 'application/json' or " +
                        "'application/xml'").required(false).build();
        aParameters.add(ACCEPT);
        aParameters.add(AUTH_TOKEN);
        aParameters.add(CONTENT_TYPE);
        // withClassAnnotation tests the controller class, so a controller without EnableSwagger is
        // left out entirely even though the path selector accepts any URL.
        return new Docket(DocumentationType.SWAGGER_2)
                .select()
                .apis(RequestHandlerSelectors.withClassAnnotation(EnableSwagger.class))
                .paths(PathSelectors.any())
                .build()
                .apiInfo(metaData())
                .consumes(getConsumes())
                .produces(getProduces())
                .globalOperationParameters(aParameters);
    }

    private ApiInfo metaData() {
        var desc = getDesc();
        return new ApiInfoBuilder()
                .title(desc.getTitle())
                .description(desc.getDescription())
                .version(desc.getVersion())
                .license(desc.getLicense())
                .licenseUrl(desc.getLicenseUrl())
                .contact(desc.getContact())
                .build();
    }

    /**
     * LinkedHashSet keeps insertion order, so JSON is listed before XML in the generated spec;
     * getProduces follows the same pattern.
     */
    private Set<String> getConsumes() {
        var consumesSet = new LinkedHashSet<String>();
        consumesSet.add(APPLICATION_JSON_VALUE);
        consumesSet.add(APPLICATION_XML_VALUE);
        return consumesSet;
    }

    private Set<String> getProduces() {
        Set<String> produceSet = new LinkedHashSet<>();
        produceSet.add(APPLICATION_JSON_VALUE);
        produceSet.add(APPLICATION_XML_VALUE);
        return produceSet;
    }

    /**
     * Starts from a hard-coded description and replaces it with the context's SwaggerDesc when
     * exactly one such bean can be resolved.
     */
    private SwaggerDesc getDesc() {
        var desc = new SwaggerDesc("DCS Resounce", "\"DCS Resource api for user interaction\"", "1.0.0", "Apache License Version 2.0", "https://www.apache.org/licenses/LICENSE-2.0", new Contact("Example Maintainer", "www.google.com", "maintainer@mail.example"));

        try {
            // getBean throws when no SwaggerDesc bean exists or more than one does; either
            // exception is swallowed here and the default built above is returned.
            desc = context.getBean(SwaggerDesc.class);
        } catch (Exception e) {
            // no SwaggerDesc bean defined: keep the default description
        }

        return desc;
    }
}
