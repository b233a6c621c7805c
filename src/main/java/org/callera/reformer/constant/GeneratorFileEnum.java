/*
 * Each constant pairs a template file name with two rules for one generated output: fileName turns
 * a class name into the output file's name, and filePath builds the folder that file goes in. Java
 * outputs sit under projName/back/src/main/java, then the package, the module and a layer folder.
 * Front-end outputs sit under projName/front/src. Every filePath except MenuSql's goes through
 * buildFilePath, which joins the segments and splits dotted ones into folders.
 */
package org.callera.reformer.constant;

import cn.hutool.core.util.StrUtil;

import java.io.File;
import java.util.Arrays;
import java.util.StringJoiner;

/**
 * <code>GeneratorFileEnum</code>
 * <p>
 * 代码生成器 生成的文件枚举
 * </p>
 */
public enum GeneratorFileEnum {

    /**
     * controller
     */
    Controller("controller.java.vm") {
        @Override
        public String fileName(String name) {
            // Class name plus suffix: "User" gives UserController.java.
            return String.format("%sController.java", name);
        }

        @Override
        public String filePath(String projName, String packageName, String moduleName) {
            // With ("demo", "org.callera", "sys") this gives
            // demo/back/src/main/java/org/callera/sys/controller.
            return buildFilePath(projName, "back", "src", "main", "java", packageName, moduleName,
                    "controller");
        }
    },
    /**
     * service
     */
    IService("service.java.vm") {
        @Override
        public String fileName(String name) {
            return String.format("I%sService.java", name);
        }

        @Override
        public String filePath(String projName, String packageName, String moduleName) {
            return buildFilePath(projName, "back", "src", "main", "java", packageName, moduleName,
                    "service");
        }
    },
    /**
     * serviceImpl
     */
    ServiceImpl("serviceImpl.java.vm") {
        @Override
        public String fileName(String name) {
            return String.format("%sServiceImpl.java", name);
        }

        @Override
        public String filePath(String projName, String packageName, String moduleName) {
            // The two trailing segments nest impl inside the service folder, so the implementation
            // sits beside its interface's package.
            return buildFilePath(projName, "back", "src", "main", "java", packageName, moduleName,
                    "service", "impl");
        }
    },

    /**
     * entity
     */
    Entity("entity.java.vm") {
        @Override
        public String fileName(String name) {
            return String.format("%s.java", name);
        }

        @Override
        public String filePath(String projName, String packageName, String moduleName) {
            // The entity file is named by the bare class name, with no suffix.
            return buildFilePath(projName, "back", "src", "main", "java", packageName, moduleName,
                    "entity");
        }
    },

    /**
     * dto
     */
    DTO("dto.java.vm") {
        @Override
        public String fileName(String name) {
            return String.format("%sDTO.java", name);
        }

        @Override
        public String filePath(String projName, String packageName, String moduleName) {
            return buildFilePath(projName, "back", "src", "main", "java", packageName, moduleName,
                    "dto");
        }
    },
    /**
     * dao
     */
    Dao("dao.java.vm") {
        @Override
        public String fileName(String name) {
            return String.format("%sDao.java", name);
        }

        @Override
        public String filePath(String projName, String packageName, String moduleName) {
            return buildFilePath(projName, "back", "src", "main", "java", packageName, moduleName,
                    "dao");
        }
    },
    /**
     * mapper
     */
    Mapper("mapper.java.vm") {
        @Override
        public String fileName(String name) {
            return String.format("%sMapper.java", name);
        }

        @Override
        public String filePath(String projName, String packageName, String moduleName) {
            return buildFilePath(projName, "back", "src", "main", "java", packageName, moduleName,
                    "mapper");
        }
    },
    /**
     * mapperXml
     */
    MapperXml("mapper.xml.vm") {
        @Override
        public String fileName(String name) {
            return String.format("%sMapper.xml", name);
        }

        @Override
        public String filePath(String projName, String packageName, String moduleName) {
            // packageName and moduleName are ignored here, so the mapper XML of every module lands
            // in the same resources/mapper folder.
            return buildFilePath(projName, "back", "src", "main", "resources", "mapper");
        }
    },
    /**
     * menu.sql
     */
    MenuSql("menu.sql.vm") {
        @Override
        public String fileName(String name) {
            // The name is lower-cased before the suffix is added: "SysUser" gives
            // sysuser_menu.sql.
            return String.format("%s_menu.sql", name.toLowerCase());
        }

        @Override
        public String filePath(String projName, String packageName, String moduleName) {
            // This is the only constant whose filePath returns null instead of a folder.
            return null;
        }
    },

    WebApiJs("api.js.vm") {
        @Override
        public String fileName(String name) {
            // One file per class, lower-cased, in the module folder that filePath gives: "User" gives user.js.
            return String.format("%s.js", name.toLowerCase());
        }

        @Override
        public String filePath(String projName, String packageName, String moduleName) {
            // packageName plays no part in front-end paths; only the module picks the folder under
            // src/api.
            return buildFilePath(projName, "front", "src", "api", moduleName);
        }
    },

    WebIndexVue("index.vue.vm") {
        @Override
        public String fileName(String name) {
            // The lower-cased name is used twice, as a folder and as the file name: "User" gives
            // user/user.vue, so each view gets its own folder under views/moduleName.
            return String.format("%s/%s.vue", name.toLowerCase(), name.toLowerCase());
        }

        @Override
        public String filePath(String projName, String packageName, String moduleName) {
            return buildFilePath(projName, "front", "src", "views", moduleName);
        }
    }
    ;


    /**
     * Set once by the constructor from each constant's argument and read through getTplFileName.
     */
    private final String tplFileName;


    GeneratorFileEnum(String tplFileName) {
        this.tplFileName = tplFileName;
    }

    /**
     * 获取文件名称
     *
     * @param name 模块名
     * @return 文件名称
     */
    public abstract String fileName(String name);

    /**
     * 获取文件路径
     *
     * @param projName     项目名称
     * @param packageName  包名
     * @param moduleName   模块名
     * @return 文件路径
     */
    public abstract String filePath(String projName, String packageName, String moduleName);

    /**
     * 获取模板文件名称
     *
     * @return 模板文件名称
     */
    public final String getTplFileName() {
        return tplFileName;
    }

    /**
     * Joins the segments with the platform separator and turns dots inside any segment into
     * separators, so "org.callera" becomes two folders. Example: ("demo", "back", "src", "main",
     * "java", "org.callera", "sys", "dao") gives demo/back/src/main/java/org/callera/sys/dao on Linux.
     * A dot in projName or moduleName splits it the same way.
     */
    protected String buildFilePath(String... paths) {

        // StringJoiner adds separators only between segments, so there is no leading or trailing
        // separator, and an empty call gives "".
        StringJoiner joiner = new StringJoiner(File.separator);

        Arrays.stream(paths)
                .forEach(p -> joiner.add(StrUtil.replace(p, ".", File.separator)));

        return joiner.toString();
    }
}
