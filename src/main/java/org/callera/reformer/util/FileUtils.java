package org.callera.reformer.util;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IORuntimeException;
import cn.hutool.core.io.IoUtil;
import cn.hutool.http.ContentType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * 继承Hutool中的文件工具
 */
@Slf4j
public final class FileUtils extends FileUtil {

    private FileUtils(){

    }

    /**
     * 创建文件路径，如果不存在文件路径创建文件路径，一并创建文件
     * @param filePath 文件路径
     */
    public static File createFile(String filePath){
        // touch creates the missing parent folders and the file, and leaves an existing file as it is
        return touch(file(filePath));
    }

    /**
     * 创建MultipartFile对象，其中参数列表为默认表单名称和文件类型
     *
     * fieldName:file
     * contentType:ContentType.MULTIPART
     * isFormField:true
     * @param filePath 文件路径
     */
    public static MultipartFile createMultipartFile(String filePath){
        // This overload defaults isFormField to true.
        return createMultipartFile("file",filePath,ContentType.MULTIPART.toString(),true);
    }
    /**
     * 创建MultipartFile对象，其中参数列表为默认表单字段和参数
     *
     * fieldName:file
     * contentType:ContentType.MULTIPART
     * @param filePath 文件路径
     * @param isFormField false:文件类型，true:文本类型
     */
    public static MultipartFile createMultipartFile(String filePath,boolean isFormField){
        return createMultipartFile("file",filePath,ContentType.MULTIPART.toString(),isFormField);
    }

    /**
     * 创建MultipartFile对象，其中参数列表为自定义参数
     * @param fieldName 表单字段
     * @param filePath 文件路径
     * @param contentType 文件类型
     * @param isFormField false:文件类型，true:文本类型
     */
    public static MultipartFile createMultipartFile(String fieldName,String filePath,
                                                    String contentType,boolean isFormField){
        // 创建File
        File file = createFile(filePath);
        // 创建FileItem
        DiskFileItemFactory factory = new DiskFileItemFactory();
        // The item records only the file's name, not its full path.
        FileItem item = factory.createItem(fieldName, contentType, isFormField, file.getName());
        // File-->MultipartFile
        try (InputStream is = new FileInputStream(file);
             OutputStream os = item.getOutputStream()) {
            IoUtil.copy(is, os);
        } catch (IOException e) {
            // A read failure is logged and thrown, so no partial or empty item is returned.
            log.error("创建MultipartFile异常===>{}",e);
            throw new IORuntimeException(e);
        }

        return new CommonsMultipartFile(item);
    }

}
