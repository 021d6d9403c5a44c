/*
 * Boots Spring Boot with the JDBC data source, JPA repository, transaction manager and Hibernate
 * auto-configuration excluded, so the context starts without any database settings.
 */
package com.galrirel.common;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.jpa.JpaRepositoriesAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;

@SpringBootApplication(exclude = { DataSourceAutoConfiguration.class, JpaRepositoriesAutoConfiguration.class,
        DataSourceTransactionManagerAutoConfiguration.class, HibernateJpaAutoConfiguration.class})
public class DCSCommonApplication {

    // Passes the command-line arguments to Spring, which builds the context and scans this package
    // and its subpackages for beans.
    public static void main(String[] args) {
        SpringApplication.run(DCSCommonApplication.class, args);
    }

}
