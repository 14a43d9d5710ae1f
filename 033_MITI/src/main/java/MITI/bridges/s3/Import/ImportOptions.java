/*
 * Holds the S3 import settings on top of the generic file-system options: credentials, region, the
 * bucket derived from the root path, an identity token, and a custom endpoint URL.
 * setMiscellaneous reads -custom.url, and setCustomUrl splits it into a protocol and a host. The
 * protocol then replaces the default s3a in getUrlProtocol, which ImportBridge uses to build
 * bucket URLs and the root element name.
 */
package MITI.bridges.s3.Import;

import MITI.MIRException;
import MITI.bridges.cloudidentity.CloudIdentityToken;
import MITI.bridges.file.common.utils.SystemPathMatcher;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.MiscParams;

import java.net.URL;
import java.util.regex.Matcher;

import org.apache.hadoop.fs.Path;

public class ImportOptions extends MITI.bridges.filesystem.ImportOptions {

    private static final String MISCELLANEOUS_CUSTOM_URL = "-custom.url";
    private static final String DEAULT_S3_PROTOCOL = "s3a";

    private String AccessKey = null;
    private String SecretKey = null;
    private String bucket = null;
    private String region;

    private String imvCustomUrl = null;
    private String imvCustomUrlProtocol = null;
    private String imvCustomUrlHost = null;
    private String imvUrlProtocol = DEAULT_S3_PROTOCOL;

    private CloudIdentityToken imvCloudIdentityToken = null;

    public String getAccessKey() {
        return AccessKey;
    }

    public void setAccessKey(String v) {
        this.AccessKey = v;
    }

    public String getSecretKey() {
        return SecretKey;
    }

    public void setSecretKey(String v) {
        this.SecretKey = v;
    }

    public String getBucket() {
        return bucket;
    }

    public void setRegion(String v) { this.region = v; }

    public String getRegion() {
        if (region == null || region.equals("")) return "us-east-1";
        else return region;
    }

    /**
     * The root path is normalized through a Hadoop Path. bucket becomes the whole path rewritten
     * as capture group 3 of commonPathPattern, and the root element name becomes, for example,
     * "s3a:/".
     */
    public void setFolderRootPath(String folderRootPath) {
        Path path = new Path(folderRootPath);
        this.rootFolderPath = path.toString();

        Matcher m = SystemPathMatcher.commonPathPattern.matcher(folderRootPath);
        bucket = m.replaceAll("$3");

        setRootElementName(getUrlProtocol()+ ":/");
    }

    @Override
    public void setMiscellaneous(String miscellaneous) throws MIRException
    {
        super.setMiscellaneous(miscellaneous);
        String customUrl = MiscParams.parse(miscellaneous).getValue(MISCELLANEOUS_CUSTOM_URL);
        setCustomUrl(customUrl );
    }

    public void setCustomUrl(String customUrl )
    {
        if (customUrl == null || customUrl.isEmpty())
            return;
        BLIB.DBG_DEBUG.log("Found custom URL: '"+customUrl+"'");
        try {
            URL url = new URL(customUrl);
            this.imvCustomUrl = customUrl;
            imvCustomUrlProtocol = url.getProtocol();
            imvCustomUrlHost = url.getHost();
            imvUrlProtocol = imvCustomUrlProtocol;
        } catch (Exception e)
        {
            BLIB.DBG_DEBUG.log("Can't parse custom URL: '"+customUrl+"'. Error: "+e.getMessage());
            String [] parts = customUrl.split(":");
            if (parts!=null && parts.length>0)
            {
                this.imvCustomUrl = customUrl;
                imvCustomUrlProtocol = parts.length>0?parts[0]:null;
                if (parts.length>1)
                {
                    try {
                        URL url = new URL("http:"+parts[1]);
                        imvCustomUrlHost = url.getHost();
                    } catch (Exception e1)
                    {
                        BLIB.DBG_DEBUG.log("Can't parse custom URL: '"+parts[1]+"'. Error: "+e1.getMessage());
                    }
                }
                imvUrlProtocol = imvCustomUrlProtocol;
            } else BLIB.DBG_DEBUG.log("Can't parse custom URL: '"+customUrl+"'. Error: Empty parts");
        }

    }
    public String getCustomUrl()
    {
        return imvCustomUrl;
    }
    public String getCustomUrlProtocol()
    {
        return imvCustomUrlProtocol;
    }
    public String getCustomUrlHost()
    {
        return imvCustomUrlHost;
    }

    public String getUrlProtocol()
    {
        return imvUrlProtocol;
    }

    public void setCloudIdentityToken(CloudIdentityToken cloudIdentityToken) {
        imvCloudIdentityToken = cloudIdentityToken;
    }

    public CloudIdentityToken getCloudIdentityToken() {
        return imvCloudIdentityToken;
    }
}
