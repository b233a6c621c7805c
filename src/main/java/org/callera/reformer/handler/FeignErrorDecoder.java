/*
 * Feign error decoder that turns remote failures into exceptions. A CUSTOM_ERROR status becomes a
 * CustomException built from the URL-decoded 'message' header that FeignExceptionHandler writes.
 * Any other error whose body is a JSON object becomes a ReformerFeignServerException carrying that
 * object's message field. Everything else, including read failures, goes to Feign's default
 * decoding.
 */
package org.callera.reformer.handler;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import feign.Response;
import feign.Util;
import feign.codec.ErrorDecoder;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.Map;

import org.callera.reformer.constant.HttpStatusEnum;
import org.callera.reformer.exception.CustomException;
import org.callera.reformer.exception.ReformerFeignServerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Feign异常解析器=====远程Service异常解析
 */
public class FeignErrorDecoder extends ErrorDecoder.Default {

    private static final Logger log = LoggerFactory.getLogger(FeignErrorDecoder.class);

    private static final String ERROR_MESSAGE_KEY = "message";

    private static final String ERROR_MESSAGE = "服务开小差了";

    @Override
    public Exception decode(String methodKey, Response response) {
        try {
            if (response.status() == HttpStatusEnum.CUSTOM_ERROR.getCode()) {
                Map<String, Collection<String>> headers = response.headers();
                // Takes the first non-empty header value, or the fallback text if there is none;
                // the value is still URL-encoded at this point.
                String message = headers.get(ERROR_MESSAGE_KEY).stream().filter(StrUtil::isNotEmpty).findFirst().orElse(ERROR_MESSAGE);
                message = URLDecoder.decode(message, "UTF-8");
                return new CustomException(message);
            } else if (ObjectUtil.isNotNull(response.body())) {
                // Reading consumes the body, so for non-JSON content the response is rebuilt from
                // this string and the default decoder still sees the text.
                String body = Util.toString(response.body().asReader(Util.UTF_8));
                if (JSON.isValidObject(body)) {
                    JSONObject json = JSONObject.parseObject(body);
                    return new ReformerFeignServerException(json.getString(ERROR_MESSAGE_KEY));
                }
                // 非JSON报文（如网关的HTML错误页）连同报文交给默认解析
                response = response.toBuilder().body(body, Util.UTF_8).build();
            }
        } catch (IOException fallThrough) {
            // 读取失败时交给默认解析
        }
        return super.decode(methodKey, response);
    }
}
