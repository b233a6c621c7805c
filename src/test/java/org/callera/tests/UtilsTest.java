/*
 * Exercises the reformer utility classes one area per test: Excel export, in-memory paging,
 * collection, file and bean helpers, geo distance, Basic client headers, random strings, client IP
 * lookup, growth statistics, emptiness assertions and property binding. The Excel test writes each
 * workbook into a MockHttpServletResponse and reads it back with POI through read and cells, so
 * the assertions see the bytes a browser would download. The nested classes are small beans fed to
 * those utilities, and their annotations drive column titles, column order and property binding.
 * The tests share no state and can run in any order.
 */
package org.callera.tests;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.callera.reformer.annotation.ReformerProperties;
import org.callera.reformer.constant.BeanConstants;
import org.callera.reformer.constant.PoiConstant;
import org.callera.reformer.exception.CustomException;
import org.callera.reformer.exception.ExcelExportException;
import org.callera.reformer.util.AssertUtil;
import org.callera.reformer.util.CollUtils;
import org.callera.reformer.util.ExcelExportUtils;
import org.callera.reformer.util.FileUtils;
import org.callera.reformer.util.LocationUtils;
import org.callera.reformer.util.OauthUtils;
import org.callera.reformer.util.PageUtil;
import org.callera.reformer.util.RandomUtils;
import org.callera.reformer.util.StatisticsUtils;
import org.callera.reformer.util.SystemUtils;
import org.callera.reformer.vo.DynamicTableVO;
import org.callera.reformer.vo.PageResVO;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.multipart.MultipartFile;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class UtilsTest {

    @Test
    void excelExportsBeansAndDynamicHeaders() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The file name contains a space, and the Content-Disposition assertion expects it
        // URL-encoded as a plus sign.
        ExcelExportUtils.baseExportExcel("people list.xls", new java.util.ArrayList<>(List.of(new Person("ann", 3))), response);
        assertThat(response.getHeader(PoiConstant.CONTENT_DISPOSITION)).isEqualTo("attachment;filename=people+list.xls");
        Sheet sheet = read(response);
        // Titles and their order come from the @Excel name and orderNum on Person: Name has
        // orderNum 1 and Age has 2.
        assertThat(cells(sheet.getRow(0))).containsExactly("Name", "Age");
        assertThat(cells(sheet.getRow(1))).containsExactly("ann", "3");

        // A LinkedHashMap keeps insertion order, so the columns come out as City then Size; the
        // keys are the entries read from each data map and the values are the titles.
        Map<String, String> heads = new LinkedHashMap<>();
        heads.put("city", "City");
        heads.put("size", "Size");
        response = new MockHttpServletResponse();
        ExcelExportUtils.exportActiveSheet(new ExportParams(), "m.xls", ExcelExportUtils.buildBaseExcelExportEntityByMap(heads),
                new java.util.ArrayList<>(List.of(Map.of("city", "Rome", "size", "big"))), response);
        // Row 0 holds the titles, so row 1 is the first data row.
        assertThat(cells(read(response).getRow(1))).containsExactly("Rome", "big");

        // Total has index 2, and Place has index 1 with sub-columns Town (index 2) and Zip (index
        // 1); the expected rows show columns sorted by ascending index at both levels.
        DynamicTableVO total = item("Total", "total", 2, null);
        DynamicTableVO place = item("Place", "place", 1, List.of(item("Town", "town", 2, null), item("Zip", "zip", 1, null)));
        response = new MockHttpServletResponse();
        // The place value is a list of maps keyed by the sub-column props, and it fills the
        // grouped columns under Place.
        ExcelExportUtils.exportActiveSheet(new ExportParams(), "d.xls", ExcelExportUtils.buildExcelExportEntityByDynamic(List.of(total, place)),
                new java.util.ArrayList<>(List.of(Map.of("total", "9", "place", new java.util.ArrayList<>(List.of(Map.of("town", "Oslo", "zip", "0150")))))),
                response);
        sheet = read(response);
        // Grouped headers take two rows: row 0 holds the group titles, row 1 the sub-titles Zip
        // then Town, and data starts on row 2 in the order Zip, Town, Total.
        assertThat(cells(sheet.getRow(0))).containsExactly("Place", "Total");
        assertThat(cells(sheet.getRow(1))).startsWith("Zip", "Town");
        assertThat(cells(sheet.getRow(2))).containsExactly("0150", "Oslo", "9");

        // An empty data list and an empty head map are both rejected with ExcelExportException
        // carrying the matching PoiConstant message.
        assertThatThrownBy(() -> ExcelExportUtils.baseExportExcel("e.xls", Collections.emptyList(), new MockHttpServletResponse()))
                .isInstanceOf(ExcelExportException.class).hasMessage(PoiConstant.EMPTY_DATA_LIST_MASSAGE);
        assertThatThrownBy(() -> ExcelExportUtils.buildBaseExcelExportEntityByMap(Map.of()))
                .isInstanceOf(ExcelExportException.class).hasMessage(PoiConstant.EMPTY_WORKBOOK_HEAD_MASSAGE);
    }

    @Test
    void pagingInMemoryAndPageTypes() throws Exception {
        // Values 1 to 25 give two full pages of ten and a third page of five.
        List<Integer> data = IntStream.rangeClosed(1, 25).boxed().collect(Collectors.toList());
        // Page 3 of size 10 starts at offset 20, so only the last five values remain.
        assertThat(PageUtil.getRecords(3, 10, data)).containsExactly(21, 22, 23, 24, 25);
        // A negative page size is expected to return the whole list.
        assertThat(PageUtil.getRecords(1, -1, data)).hasSize(25);
        // Page 0 with size 0 is expected to fall back to the first page of ten.
        assertThat(PageUtil.getRecords(0, 0, data)).hasSize(10).startsWith(1);
        // buildManualPage keeps the full list size as the total, while its records hold only the
        // requested slice, here 11 to 20.
        Page<Integer> page = PageUtil.buildManualPage(2, 10, data);
        assertThat(page.getTotal()).isEqualTo(25);
        assertThat(page.getRecords()).startsWith(11).hasSize(10);
        List<Person> people = List.of(new Person("a", 1), new Person("b", 2), new Person("c", 3));
        // Page 2 of size 2 over three people holds only the third one, copied into Named through
        // the shared name property.
        Page<Named> named = PageUtil.buildManualPage(2, 2, people, Named.class);
        assertThat(named.getRecords()).extracting(Named::getName).containsExactly("c");
        // A MyBatis-Plus page with current 1, size 2 and total 3; convertPageType must keep the
        // total while copying each record to Named.
        Page<Person> source = new Page<>(1, 2, 3);
        source.setRecords(people.subList(0, 2));
        Page<Named> converted = PageUtil.convertPageType(source, Named.class);
        assertThat(converted.getTotal()).isEqualTo(3);
        assertThat(converted.getRecords()).extracting(Named::getName).containsExactly("a", "b");
        // PageResVO is expected to serialize its search-count field under the snake_case JSON name
        // search_count.
        assertThat(new ObjectMapper().writeValueAsString(new PageResVO<>())).contains("\"search_count\"");
    }

    @Test
    void collectionsFilesAndBeans() throws Exception {
        assertThat(CollUtils.convertListType(List.of(new Person("a", 1)), Named.class)).extracting(Named::getName).containsExactly("a");
        // A list holding only null, an empty string and an empty list is expected to count as
        // empty, and one real value makes it non-empty.
        assertThat(CollUtils.isEmptyList(java.util.Arrays.asList(null, "", List.of()))).isTrue();
        assertThat(CollUtils.isEmptyList(java.util.Arrays.asList(null, "x"))).isFalse();

        Path dir = Files.createTempDirectory("files");
        // createFile makes the missing a/b directories and then an empty file.
        File file = FileUtils.createFile(dir.resolve("a/b/c.txt").toString());
        assertThat(file).isEmpty();
        // For a path that does not exist, the test expects an empty MultipartFile rather than an
        // error.
        assertThat(FileUtils.createMultipartFile(dir.resolve("d/e.txt").toString()).isEmpty()).isTrue();
        Files.writeString(file.toPath(), "hello");
        // The multipart carries the bytes written above and takes its original file name from the
        // last path segment.
        MultipartFile multipart = FileUtils.createMultipartFile(file.getPath(), false);
        assertThat(multipart.getBytes()).isEqualTo("hello".getBytes());
        assertThat(multipart.getOriginalFilename()).isEqualTo("c.txt");

        // This Row is the nested bean declared below, not POI's Row, which is why cells names the
        // POI type in full.
        Row source = new Row("n", 5L, "u");
        Row target = new Row(null, null, null);
        // With BeanConstants.defaultCopyOptions only name is expected to be copied; id and
        // createUser stay null in the target.
        BeanUtil.copyProperties(source, target, BeanConstants.defaultCopyOptions);
        assertThat(target).isEqualTo(new Row("n", null, null));
    }

    @Test
    void distanceOauthRandomAndIp() {
        // Longitude comes before latitude in each pair, and the result is a string rounded to two
        // decimals.
        assertThat(LocationUtils.getDistance(116.4074, 39.9042, 121.4737, 31.2304)).isEqualTo("1068.51");
        // getBasicClient builds a Basic Authorization value from a client id and secret, and
        // getClientInfo splits such a value back into the id and the secret.
        assertThat(OauthUtils.getBasicClient("a", "b")).isEqualTo("Basic YTpi");
        assertThat(OauthUtils.getClientInfo(OauthUtils.getBasicClient("client", "secret"))).containsExactly("client", "secret");
        // A header without the Basic scheme yields null.
        assertThat(OauthUtils.getClientInfo("Bearer YTpi")).isNull();
        // The result is 32 characters, all upper-case hex digits.
        assertThat(RandomUtils.randomStr(32)).hasSize(32).matches("[0-9A-F]+");

        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteAddr("127.0.0.9");
        // With no proxy headers, the request's remote address is used.
        assertThat(SystemUtils.getIpAddress(request)).isEqualTo("127.0.0.9");
        // An X-Forwarded-For value of unknown is skipped, and the next header is tried.
        request.addHeader("X-Forwarded-For", "unknown");
        request.addHeader("WL-Proxy-Client-IP", "127.0.0.2");
        assertThat(SystemUtils.getIpAddress(request)).isEqualTo("127.0.0.2");
        // Once both headers are present Proxy-Client-IP wins, so it is checked before
        // WL-Proxy-Client-IP.
        request.addHeader("Proxy-Client-IP", "127.0.0.1");
        assertThat(SystemUtils.getIpAddress(request)).isEqualTo("127.0.0.1");
        MockHttpServletRequest proxied = new MockHttpServletRequest();
        // From a comma-separated chain, the first entry that is not unknown is taken.
        proxied.addHeader("X-Forwarded-For", "unknown,127.0.0.3,127.0.0.4");
        assertThat(SystemUtils.getIpAddress(proxied)).isEqualTo("127.0.0.3");
    }

    @Test
    void statistics() {
        // Growth rate is (current - previous) / previous, with the previous value passed first:
        // (100 - 80) / 80 = 0.25.
        assertThat(StatisticsUtils.getGrowthRate(new BigDecimal("80"), new BigDecimal("100"), 2)).isEqualByComparingTo("0.25");
        // A zero previous value cannot be divided by, and the expected result is then 1.
        assertThat(StatisticsUtils.getGrowthRate(BigDecimal.ZERO, new BigDecimal("50"), 2)).isEqualByComparingTo("1");
        // A zero denominator gives null instead of an ArithmeticException, while 1 / 4 gives 0.25.
        assertThat(StatisticsUtils.getProportion(BigDecimal.ONE, BigDecimal.ZERO, 2)).isNull();
        assertThat(StatisticsUtils.getProportion(BigDecimal.ONE, new BigDecimal("4"), 2)).isEqualByComparingTo("0.25");
        Map<String, Object> current = new java.util.HashMap<>();
        Map<String, Object> last = new java.util.HashMap<>();
        // Every month of last year is 10; this year is 20 except February, which is blank, and
        // December, which is removed below.
        IntStream.rangeClosed(1, 12).forEach(m -> { current.put("" + m, m == 2 ? " " : "20"); last.put("" + m, "10"); });
        current.remove("12");
        // At scale 1, January grows by (20 - 10) / 10 = 1.0; the blank month and the missing month
        // both read as zero current data, and the list still has twelve entries.
        List<Map<String, Object>> list = StatisticsUtils.getYearOnYearList(current, last, 1);
        assertThat(list).hasSize(12);
        assertThat(list.get(0)).containsEntry(StatisticsUtils.MONTH, "1").containsEntry(StatisticsUtils.GROWTH_RATE, new BigDecimal("1.0"));
        assertThat((BigDecimal) list.get(1).get(StatisticsUtils.CURRENT_DATA)).isZero();
        assertThat((BigDecimal) list.get(11).get(StatisticsUtils.CURRENT_DATA)).isZero();
        // A non-numeric string is not turned into zero but raises NumberFormatException.
        assertThatThrownBy(() -> StatisticsUtils.object2BigDecimal("12a")).isInstanceOf(NumberFormatException.class);
    }

    @Test
    void assertions() {
        // Each candidate counts as empty: null, an empty string, an empty map, a list of only null
        // and blank, an exhausted iterator and a zero-length array.
        for (Object empty : new Object[] {null, "", Map.of(), java.util.Arrays.asList(null, ""), Collections.emptyIterator(), new int[0]}) {
            assertThatThrownBy(() -> AssertUtil.isEmptyThrowException(empty, "empty")).isInstanceOf(CustomException.class).hasMessage("empty");
        }
        // Zero and a non-empty list are not empty, so neither call throws.
        AssertUtil.isEmptyThrowException(0, "never");
        AssertUtil.isEmptyThrowException(List.of("x"), "never");
        // isCustomThrowException throws with the message when the supplier returns false and
        // passes when it returns true.
        assertThatThrownBy(() -> AssertUtil.isCustomThrowException("no", () -> false)).isInstanceOf(CustomException.class).hasMessage("no");
        AssertUtil.isCustomThrowException("yes", () -> true);
    }

    @Test
    void reformerPropertiesBindsItsPrefix() {
        // ApplicationContextRunner starts a small context holding only Settings, and
        // @ReformerProperties must bind demo.name onto every Settings bean it registers.
        new ApplicationContextRunner().withUserConfiguration(Settings.class).withPropertyValues("demo.name=x").run(context ->
                assertThat(context.getBeansOfType(Settings.class).values()).isNotEmpty().allSatisfy(s -> assertThat(s.getName()).isEqualTo("x")));
    }

    /**
     * Parses the response body as a workbook, letting WorkbookFactory detect the format, and
     * returns the first sheet.
     */
    private static Sheet read(MockHttpServletResponse response) throws Exception {
        return WorkbookFactory.create(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
    }

    /**
     * Collects the text of each defined cell in column order, because POI's row iterator skips
     * cells that were never created.
     */
    private static List<String> cells(org.apache.poi.ss.usermodel.Row row) {
        List<String> cells = new java.util.ArrayList<>();
        row.forEach(c -> cells.add(c.toString()));
        return cells;
    }

    /**
     * Builds one dynamic header entry: label is the title, prop the data key, index the sort
     * position, and subItems the grouped children, or null for a leaf column.
     */
    private static DynamicTableVO item(String label, String prop, int index, List<DynamicTableVO> subItems) {
        DynamicTableVO vo = new DynamicTableVO();
        vo.setLabel(label);
        vo.setProp(prop);
        vo.setIndex(index);
        vo.setSubItems(subItems);
        return vo;
    }

    /**
     * Supplies the Excel rows for the export test and the source bean for the copy tests, with
     * orderNum setting the column order.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Person implements Serializable {
        @Excel(name = "Name", orderNum = "1")
        private String name;
        @Excel(name = "Age", orderNum = "2")
        private Integer age;
    }

    /**
     * Has only name, so conversions from Person copy just that property.
     */
    @Data
    public static class Named {
        private String name;
    }

    @Data
    @ReformerProperties(prefix = "demo", clazz = Settings.class)
    public static class Settings {
        private String name;
    }

    /**
     * Shares POI's Row name; its three properties let the copy-options test tell copied values
     * from skipped ones.
     */
    @Data
    @AllArgsConstructor
    public static class Row {
        private String name;
        private Long id;
        private String createUser;
    }
}
