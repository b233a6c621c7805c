/*
 * Contract for sending a validated AbsWsMassage subtype; implementations may reject it with
 * CustomException.
 */
package org.callera.reformer.service;

import javax.validation.Valid;

import org.callera.reformer.domain.AbsWsMassage;
import org.callera.reformer.exception.CustomException;

public interface IMassageService<T extends AbsWsMassage> {

    /**
     * 发送消息
     *
     * @param vo 请求参数
     */
    void sendMessage(@Valid T vo) throws CustomException;
}
