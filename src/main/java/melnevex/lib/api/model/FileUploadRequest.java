/*
 * Upload request typed to a DataResponse, with fields for the file as a byte array or an input
 * stream.
 */
package melnevex.lib.api.model;

import java.io.FileInputStream;

import melnevex.lib.api.client.BaseUploadRequest;

public class FileUploadRequest extends BaseUploadRequest<DataResponse> {
    private byte[] fileBytes;
    private FileInputStream fileStream;

    public FileUploadRequest(String imageClientKey, String imageClientPass, AuthorInfo author, byte[] bytes) {
    }
}
