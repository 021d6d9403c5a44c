/*
 * Registers shared beans: two CustomMapper instances that differ only by a direction string, a
 * ForkJoinPool sized to the processor count, and a RestTemplate.
 */
package com.galrirel.common.config;

import static org.springframework.beans.factory.config.ConfigurableBeanFactory.SCOPE_PROTOTYPE;

import com.galrirel.common.constant.CommonConstant;
import com.galrirel.common.util.CommonUtils;
import com.galrirel.common.util.CustomMapper;

import java.util.concurrent.ForkJoinPool;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.web.client.RestTemplate;

@Configuration
public class BeanConfig {

    /**
     * Injected by the name "etm"; the mapper gets the entity-to-model direction value "model".
     */
    @Bean(value = "etm")
    public <S, D> CustomMapper<S, D> etm() {
        return new CustomMapper<>(CommonConstant.ENTITY_TO_MODEL);
    }

    @Bean(value = "mte")
    public <S, D> CustomMapper<S, D> mte() {
        return new CustomMapper<>(CommonConstant.MODEL_TO_ENTITY);
    }

    /**
     * Prototype scope gives each injection its own pool, with parallelism from
     * CommonUtils.getSystemProcessor(); a value of 8 yields parallelism 8.
     */
    @Bean
    @Scope(SCOPE_PROTOTYPE)
    public ForkJoinPool getPool() {
        return new ForkJoinPool(CommonUtils.getSystemProcessor().intValue());
    }

    @Bean
    public RestTemplate getRestTemplate() {
        return new RestTemplate();
    }

}
