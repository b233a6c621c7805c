package org.callera.reformer.example;

import cn.hutool.system.SystemUtil;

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
        hutoolOsName(System.getProperty("hutool.os.name"));
        SpringApplication.run(ReformerExampleApplication.class, args);
    }

    /**
     * DevCondition and DebugCondition ask hutool whether the host is Windows. hutool reads os.name once, so
     * -Dhutool.os.name=Windows lets them see Windows while the JVM keeps its own os.name (a JVM started with
     * -Dos.name=Windows on Linux cannot open sockets).
     */
    public static void hutoolOsName(String osName) {
        String own = System.getProperty("os.name");
        System.setProperty("os.name", osName == null ? own : osName);
        SystemUtil.getOsInfo();
        System.setProperty("os.name", own);
    }
}
