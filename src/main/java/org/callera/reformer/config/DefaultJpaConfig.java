/*
 * Builds JPA and Hibernate property beans from spring.jpa values. Each value has a MySQL-oriented
 * fallback, so a project with no JPA settings still gets a MySQL dialect, SQL logging and ddl-auto
 * "update". The ddl-auto value goes only to HibernateProperties, and the remaining values go to
 * JpaProperties.
 */
package org.callera.reformer.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateProperties;
import org.springframework.boot.autoconfigure.orm.jpa.JpaProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.jpa.vendor.Database;

@Configuration
public class DefaultJpaConfig {

    /**
     * Spring converts the text to the Database enum, so a value that names no constant fails at
     * startup.
     */
    @Value("${spring.jpa.database:MYSQL}")
    public Database database;

    @Value("${spring.jpa.database-platform:org.hibernate.dialect.MySQL5InnoDBDialect}")
    public String databasePlatform;

    @Value("${spring.jpa.show-sql:true}")
    public boolean showSql;


    @Value("${spring.jpa.generate-ddl:true}")
    public boolean generateDdl;

    /**
     * Defaults to "update", so Hibernate alters the schema unless the property says otherwise.
     */
    @Value("${spring.jpa.hibernate.ddl-auto:update}")
    public String ddlAuto;

    @Bean
    public JpaProperties jpaProperties(){
        JpaProperties jpaProperties = new JpaProperties();
        jpaProperties.setDatabase(database);
        jpaProperties.setDatabasePlatform(databasePlatform);
        jpaProperties.setShowSql(showSql);
        jpaProperties.setGenerateDdl(generateDdl);
        return jpaProperties;
    }

    @Bean
    public HibernateProperties hibernateProperties(){
        HibernateProperties hibernateProperties = new HibernateProperties();
        hibernateProperties.setDdlAuto(ddlAuto);
        return hibernateProperties;
    }

}
