/*
 * Service-side entry for pushing a message. It serializes the whole DTO to JSON and publishes it
 * on the Redis channel named by its toUserId, which is the same channel that WebSocketServer
 * connections subscribe to.
 */
package org.callera.reformer.service.impl;

import cn.hutool.json.JSONUtil;

import javax.annotation.Resource;

import org.callera.reformer.domain.AbsWsMassage;
import org.callera.reformer.exception.CustomException;
import org.callera.reformer.handler.PublishService;
import org.callera.reformer.service.IMassageService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;

@Service
@Validated
public class WsMassageServiceImpl implements IMassageService {

    private static final Logger log = LoggerFactory.getLogger(WsMassageServiceImpl.class);

    @Resource
    private PublishService publishService;


    @Override
    @Validated
    public void sendMessage(AbsWsMassage dto) throws CustomException {
        // Unlike client-sent messages, which are forwarded verbatim, this JSON comes from Hutool
        // serialization of the DTO.
        publishService.publish(dto.getToUserId(), JSONUtil.toJsonStr(dto));
    }


}
