package org.callera.reformer.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.cloud.openfeign.EnableFeignClients;

/**
 * Example host: starts the library's components against MariaDB and Redis on this machine.
 */
@SpringBootApplication(scanBasePackages = "org.callera.reformer")
@EnableFeignClients(basePackages = "org.callera.reformer")
@ServletComponentScan(basePackages = "org.callera.reformer")
public class ReformerExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ReformerExampleApplication.class, args);
    }
}
