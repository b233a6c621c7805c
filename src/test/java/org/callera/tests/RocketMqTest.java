/*
 * Starts a name server on 19876 and a broker on 19911 once for the class. It adds topic it-topic
 * and waits until the name server can route it. Each test then starts the example application with
 * different mq properties. With a name server and producer group, the ReformerRocketMqTemplate
 * bean exists, its producer carries both settings, and a synchronous send succeeds. With no name
 * server, or a blank one, no template bean is created.
 */
package org.callera.tests;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.apache.rocketmq.broker.BrokerController;
import org.apache.rocketmq.client.producer.DefaultMQProducer;
import org.apache.rocketmq.client.producer.SendStatus;
import org.apache.rocketmq.common.BrokerConfig;
import org.apache.rocketmq.common.MQVersion;
import org.apache.rocketmq.common.TopicConfig;
import org.apache.rocketmq.common.constant.PermName;
import org.apache.rocketmq.common.namesrv.NamesrvConfig;
import org.apache.rocketmq.remoting.RemotingClient;
import org.apache.rocketmq.remoting.netty.NettyClientConfig;
import org.apache.rocketmq.remoting.netty.NettyServerConfig;
import org.apache.rocketmq.remoting.protocol.RemotingCommand;
import org.apache.rocketmq.store.config.MessageStoreConfig;
import org.apache.rocketmq.namesrv.NamesrvController;
import org.callera.reformer.config.ReformerRocketMqTemplate;
import org.callera.reformer.example.ReformerExampleApplication;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

/** RocketMQ's own name server and broker run in this JVM on loopback. */
class RocketMqTest {

    static NamesrvController namesrv;
    static BrokerController broker;

    @BeforeAll
    static void startBroker() throws Exception {
        // as RocketMQ's own start-up scripts do, so that the broker registers its topics in the current format
        System.setProperty(RemotingCommand.REMOTING_VERSION_KEY, Integer.toString(MQVersion.CURRENT_VERSION));
        NettyServerConfig namesrvNetty = new NettyServerConfig();
        // The broker's namesrvAddr below must use this same port.
        namesrvNetty.setListenPort(19876);
        namesrv = new NamesrvController(new NamesrvConfig(), namesrvNetty);
        // initialize() reports set-up failure by returning false, so it is asserted before
        // start().
        assertThat(namesrv.initialize()).isTrue();
        // the name server's own client would connect to this machine's first non-loopback address: keep it idle
        Field client = NamesrvController.class.getDeclaredField("remotingClient");
        client.setAccessible(true);
        client.set(namesrv, Proxy.newProxyInstance(RemotingClient.class.getClassLoader(), new Class<?>[] {RemotingClient.class},
                (proxy, method, args) -> null));
        namesrv.start();
        BrokerConfig brokerConfig = new BrokerConfig();
        brokerConfig.setNamesrvAddr("127.0.0.1:19876");
        // Both broker addresses are loopback, so routes handed to clients point at 127.0.0.1.
        brokerConfig.setBrokerIP1("127.0.0.1");
        brokerConfig.setBrokerIP2("127.0.0.1");
        NettyServerConfig brokerNetty = new NettyServerConfig();
        brokerNetty.setListenPort(19911);
        MessageStoreConfig store = new MessageStoreConfig();
        // A new temp directory each run keeps the store from picking up earlier commit logs.
        store.setStorePathRootDir(Files.createTempDirectory("rocketmq").toString());
        store.setStorePathCommitLog(store.getStorePathRootDir() + "/commitlog");
        // Small mapped file sizes, 1 MiB for the commit log and 6000 bytes per consume queue file,
        // keep the store files small.
        store.setMappedFileSizeCommitLog(1024 * 1024);
        store.setMappedFileSizeConsumeQueue(6000);
        broker = new BrokerController(brokerConfig, brokerNetty, new NettyClientConfig(), store);
        assertThat(broker.initialize()).isTrue();
        broker.start();
        // it-topic gets one read and one write queue with read and write permission. Registering
        // the broker immediately pushes the topic to the name server.
        broker.getTopicConfigManager().updateTopicConfig(new TopicConfig("it-topic", 1, 1, PermName.PERM_READ | PermName.PERM_WRITE));
        broker.registerBrokerAll(true, false, true);
        // Proceeding only once a route exists means the producer in the send test can find the
        // topic.
        await().until(() -> namesrv.getRouteInfoManager().pickupTopicRouteData("it-topic") != null);
    }

    @AfterAll
    static void stopBroker() {
        // Shut down in the reverse order of start-up.
        broker.shutdown();
        namesrv.shutdown();
    }

    @Test
    void theTemplateExistsWithANameServerAndSendsThroughIt() {
        try (ConfigurableApplicationContext context = start("reformer.gecko.mq.name-server=127.0.0.1:19876",
                "reformer.gecko.mq.producer.group=it-group")) {
            ReformerRocketMqTemplate template = context.getBean(ReformerRocketMqTemplate.class);
            DefaultMQProducer producer = template.getProducer();
            assertThat(producer.getNamesrvAddr()).isEqualTo("127.0.0.1:19876");
            assertThat(producer.getProducerGroup()).isEqualTo("it-group");
            // SEND_OK shows the message reached the broker through the route the name server gave
            // the producer.
            assertThat(template.syncSend("it-topic", "hello").getSendStatus()).isEqualTo(SendStatus.SEND_OK);
        }
    }

    @Test
    void noTemplateWithoutANameServer() {
        // One context lacks the property and one sets it to a blank value, and both must lack the
        // template.
        try (ConfigurableApplicationContext none = start(); ConfigurableApplicationContext blank = start("reformer.gecko.mq.name-server= ")) {
            assertThat(none.getBeansOfType(ReformerRocketMqTemplate.class)).isEmpty();
            assertThat(blank.getBeansOfType(ReformerRocketMqTemplate.class)).isEmpty();
        }
    }

    private static ConfigurableApplicationContext start(String... properties) {
        // Port 0 picks a free web port, so two contexts, as in noTemplateWithoutANameServer, can
        // be open at once.
        return new SpringApplicationBuilder(ReformerExampleApplication.class).properties(properties).run("--server.port=0");
    }
}
