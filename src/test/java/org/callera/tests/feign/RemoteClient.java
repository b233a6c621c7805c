/*
 * Feign interface mirroring three server endpoints, with the shared error decoder and header
 * interceptor applied to each call.
 */
package org.callera.tests.feign;

import org.callera.reformer.handler.FeignErrorDecoder;
import org.callera.reformer.interceptors.FeignHeaderInterceptor;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/** A caller's Feign client of the @FeignController in RemoteController, on this host's port. */
@FeignClient(name = "remote", url = "http://localhost:${server.port}",
        configuration = {FeignErrorDecoder.class, FeignHeaderInterceptor.class})
public interface RemoteClient {

    @PostMapping("/remote/echo")
    String echo(@RequestBody RemoteController.Body body);

    // Calls an endpoint that throws, so the error decoder sees a server-side failure.
    @GetMapping("/plain/fail")
    String fail();

    // Calls an endpoint that answers 502 with an HTML body rather than JSON.
    @GetMapping("/plain/page")
    String page();
}
