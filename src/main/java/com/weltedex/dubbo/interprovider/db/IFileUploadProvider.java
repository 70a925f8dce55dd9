/*
 * Declares stream-based upload returning a String and download and export returning InputStreams,
 * with no base interface.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import java.io.InputStream;

public interface IFileUploadProvider {

    String upload(InputStream inputStream);
    InputStream download(String fileName);
    InputStream exportData(String id) throws DubboProviderException;
}
