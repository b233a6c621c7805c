/*
 * Drives the example application through MockMvc and the CallerWebController endpoints to check
 * per-request plumbing. A payload-header user and a request id header must live only for the
 * request. Exceptions must answer JSON with a code and message. MyBatis-Plus must fill audit
 * columns from UserInfoContext, and PageUtil must build pages while dropping an order-by that is
 * not a plain name. The last test checks the MyBatis log implementation and that configuring
 * another one aborts start-up. The static causes helper, which JobTest also uses, flattens an
 * exception chain into text.
 */
package org.callera.tests;

import cn.hutool.core.util.EscapeUtil;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.net.URLEncoder;
import java.util.stream.Collectors;

import org.apache.ibatis.session.SqlSessionFactory;
import org.callera.reformer.constant.LogContexts;
import org.callera.reformer.constant.MessageConstants;
import org.callera.reformer.contexts.UserInfoContext;
import org.callera.reformer.domain.UserInfo;
import org.callera.reformer.dto.PageDTO;
import org.callera.reformer.example.ReformerExampleApplication;
import org.callera.reformer.log.AutoTableStdOutImpl;
import org.callera.reformer.util.PageUtil;
import org.callera.tests.web.AuditRow;
import org.callera.tests.web.AuditRowMapper;
import org.callera.tests.web.CallerWebController;
import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.boot.test.context.SpringBootTest.WebEnvironment.RANDOM_PORT;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@SpringBootTest(classes = {ReformerExampleApplication.class, CallerWebController.class}, webEnvironment = RANDOM_PORT)
@AutoConfigureMockMvc
class RequestPlumbingTest {

    @Autowired MockMvc mvc;
    @Autowired AuditRowMapper mapper;
    @Autowired JdbcTemplate jdbc;
    @Autowired SqlSessionFactory sqlSessionFactory;

    @Test
    void upstreamUserAndRequestIdLiveForTheRequest() throws Exception {
        // The user JSON is escaped with EscapeUtil, set as the user-info field of a JSON object,
        // and the whole object is URL-encoded, giving the layers the payload header is read with.
        String userInfo = EscapeUtil.escape("{\"id\":\"u7\",\"dataRules\":[\"d1\"]}");
        String payload = URLEncoder.encode(JSONUtil.createObj().set("user-info", userInfo).toString(), "UTF-8");
        // /t/user answers user id and request id joined by a bar, here u7|rid-1.
        mvc.perform(get("/t/user").header("payload", payload).header(LogContexts.REQUEST_ID, "rid-1"))
                .andExpect(content().string("u7|rid-1"));
        // MockMvc runs the request on this thread, so an empty MDC entry and a user without an id
        // afterwards show that both are cleared when the request ends.
        assertThat(MDC.get(LogContexts.REQUEST_ID)).isNull();
        assertThat(UserInfoContext.getUser().getId()).isNull();
        // A payload without a user-info field yields a null user id, and the request id part is
        // not checked.
        mvc.perform(get("/t/user").header("payload", "%7B%7D")).andExpect(content().string(org.hamcrest.Matchers.startsWith("null|")));
        // With no headers the user id is null, yet a request id is still generated, so the answer
        // never ends in null.
        String answer = mvc.perform(get("/t/user")).andReturn().getResponse().getContentAsString();
        assertThat(answer).startsWith("null|").doesNotEndWith("|null");
    }

    @Test
    void exceptionsAnswerResult() throws Exception {
        // A custom exception keeps its own 403 and message. An illegal argument answers 400, and
        // an unexpected NPE answers 500 with a fixed generic message.
        mvc.perform(get("/t/fail?kind=custom")).andExpect(jsonPath("$.code").value(403))
                .andExpect(jsonPath("$.message").value("forbidden here"));
        mvc.perform(get("/t/fail?kind=illegal")).andExpect(jsonPath("$.code").value(400))
                .andExpect(jsonPath("$.message").value("bad argument"));
        mvc.perform(get("/t/fail?kind=npe")).andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.message").value("系统异常，请联系系统管理员！"));
        // A blank name fails bean validation on the JSON body and answers 400 with the
        // constraint's message.
        mvc.perform(post("/t/valid").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"\"}"))
                .andExpect(jsonPath("$.code").value(400)).andExpect(jsonPath("$.message").value("name must not be blank"));
        // A SQL failure answers 500 with a fixed SQL message instead of the driver's text.
        mvc.perform(get("/t/sql")).andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.message").value("SQL通用异常"));
    }

    @Test
    void auditFillAndPaging() {
        // The table is recreated so ids and row counts start fresh; the totals of 12 below depend
        // on it.
        jdbc.execute("DROP TABLE IF EXISTS it_audit_row");
        jdbc.execute("CREATE TABLE it_audit_row (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(20), create_user VARCHAR(20),"
                + " update_user VARCHAR(20), create_time DATETIME, update_time DATETIME)");
        UserInfo user = new UserInfo();
        user.setId("u1");
        // The fill reads the user from UserInfoContext, so it is set before the inserts. Because
        // the context holds this same object, changing its id before the update changes the
        // filling user.
        UserInfoContext.setUser(user);
        AuditRow row = new AuditRow();
        row.setName("a");
        mapper.insert(row);
        AuditRow kept = new AuditRow();
        kept.setName("b");
        // A createUser the caller sets is kept, not overwritten by the fill.
        kept.setCreateUser("caller");
        mapper.insert(kept);
        user.setId("u2");
        AuditRow change = new AuditRow();
        change.setId(row.getId());
        change.setName("c");
        // Only id and name are set, so the update fills the update columns and leaves create_user
        // as u1.
        mapper.updateById(change);
        AuditRow read = mapper.selectById(row.getId());
        assertThat(read.getCreateUser()).isEqualTo("u1");
        assertThat(read.getUpdateUser()).isEqualTo("u2");
        assertThat(read.getCreateTime()).isNotNull();
        assertThat(read.getUpdateTime()).isNotNull();
        assertThat(mapper.selectById(kept.getId()).getCreateUser()).isEqualTo("caller");
        // Cleared so the rest of this test, and later ones on the thread, run without a user.
        UserInfoContext.clear();

        // Ten more rows bring the total to 12: c (renamed from a), b, and n0 to n9.
        for (int i = 0; i < 10; i++) {
            AuditRow more = new AuditRow();
            more.setName("n" + i);
            mapper.insert(more);
        }
        PageDTO dto = new PageDTO();
        dto.setPageNum(2);
        // A page size of 0 falls back to 10. Sorted by name descending, n9 to n0 fill page 1, so
        // page 2 holds c then b.
        dto.setPageSize(0);
        dto.setOrderBy("name");
        dto.setAsc(false);
        Page<AuditRow> page = mapper.selectPage(PageUtil.buildPage(dto), new QueryWrapper<>());
        assertThat(page.getTotal()).isEqualTo(12);
        assertThat(page.getSize()).isEqualTo(10);
        assertThat(page.getRecords()).extracting(AuditRow::getName).containsExactly("c", "b");
        dto.setPageNum(1);
        dto.setPageSize(3);
        dto.setAsc(true);
        // Ascending order starts b, c, n0, so the first page of size 3 holds exactly those.
        assertThat(mapper.selectPage(PageUtil.buildPage(dto), null).getRecords()).extracting(AuditRow::getName)
                .containsExactly("b", "c", "n0");
        // An order-by holding more than a column name is dropped entirely. The query still runs
        // unordered and counts all 12 rows.
        dto.setOrderBy("name; drop table it_audit_row");
        assertThat(PageUtil.<AuditRow>buildPage(dto).getOrders()).isEmpty();
        assertThat(mapper.selectPage(PageUtil.buildPage(dto), null).getTotal()).isEqualTo(12);
    }

    @Test
    void mybatisLogIsTheAutoTableFilterAndAUserLogImplStopsStartUp() {
        // AutoTableStdOutImpl is installed as the MyBatis log implementation when none is
        // configured.
        assertThat(sqlSessionFactory.getConfiguration().getLogImpl()).isEqualTo(AutoTableStdOutImpl.class);
        // A configured log-impl makes start-up fail with LOG_IMPL_ERROR_MESSAGE somewhere in the
        // cause chain, so close() is only reached if start-up wrongly succeeds.
        assertThatThrownBy(() -> new SpringApplicationBuilder(ReformerExampleApplication.class)
                .properties("mybatis-plus.configuration.log-impl=org.apache.ibatis.logging.nologging.NoLoggingImpl")
                .run("--server.port=0").close())
                .satisfies(e -> assertThat(causes(e)).contains(MessageConstants.LOG_IMPL_ERROR_MESSAGE));
    }

    // Follows getCause from e until null and turns each message into text, so a null message
    // becomes "null". It joins them one per line, which lets contains match a message at any
    // depth.
    static String causes(Throwable e) {
        return java.util.stream.Stream.iterate(e, t -> t != null, Throwable::getCause).map(Throwable::getMessage)
                .map(String::valueOf).collect(Collectors.joining("\n"));
    }
}
