/*
 * Imports an Amazon S3 store into a directory-structure model, and can also browse it into a
 * shallow folder tree. createOptions turns the bridge options into ImportOptions and a Hadoop
 * Configuration for the s3a file system. It resolves the root paths, or lists every bucket when
 * none are given, and caches each bucket's tags fetched through a native AWS SDK client. run
 * builds the model through a DirectoryStructureBuilder whose folders receive those cached tags,
 * while loadMetadata walks the paths with a FilesIterator. The native client is created once,
 * lazily, and shared by tag lookup, bucket listing and browsing.
 */
package MITI.bridges.s3.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cloudidentity.CloudIdentityToken;
import MITI.bridges.filesystem.DirectoryStructureBuilder;
import MITI.bridges.filesystem.mimb.cache.CacheManager;
import MITI.bridges.filesystem.processor.FileSystemProcessor;
import MITI.bridges.filesystem.walker.FilesIterator;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRAmazonS3.MBI_AMAZONS3;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.thread.SimpleTask;
import MITI.util.thread.SimpleThreadPool;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.auth.DefaultAWSCredentialsProviderChain;
import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.BucketTaggingConfiguration;
import com.amazonaws.services.s3.model.GetBucketTaggingConfigurationRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.TagSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;

/**
 * S3 variant of the generic file-system import bridge; it supplies its own options, Hadoop
 * settings, bucket tags and a browse mode.
 */
public class ImportBridge extends MITI.bridges.filesystem.ImportBridge {
    private ImportOptions importOptions = new ImportOptions();
    /**
     * AWS SDK client used for bucket listing, tag lookup and browsing; the file contents
     * themselves are walked through the Hadoop s3a configuration held in config.
     */
    private AmazonS3 s3NativeClient;

    @Override
    public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager manager) throws MIRException {
        BLIB.DBG_DEBUG.log("Started S3 multi-model bridge");
        MBI_FILEMCOM.MSG_STARTING_IMPORT.log();
        init(options);
        this.manager = manager;
        cache = new MIMBCache("AmazonS3Bridge", fileSystemUniqueId, 8, 0);

        // The anonymous builder overrides folder creation so that every folder picks up the tags
        // cached for a bucket of the same name, and top-level folders are typed BUCKET.
        directoryBuilder = new DirectoryStructureBuilder(getCacheManager(), generateMetadataOrigin(), importOptions.getRootElementName(), importOptions)
        {
            @Override
            protected MIRFolder createFolder(String folderName, int level)
            {
                MIRFolder folder = new MIRFolder();
                folder.setName(folderName);
                setBucketTags(folder);
                if (level == 0) folder.setNativeType("BUCKET");
                return  folder;
            }
        };

        // Must follow the builder's creation, because loadMetadata hands directoryBuilder to the
        // FilesIterator.
        loadMetadata();
        directoryBuilder.buildFakeRootFolder();
        // The directory is passed for printing only in incremental debug mode; otherwise only the
        // statistics are printed.
        CacheManager.printStatistic(importOptions.isIncementalDebugMode()? directoryBuilder.getDirectory(): null);
        return directoryBuilder.getDirectory();
    }

    private void setBucketTags(MIRFolder folder) {
        // bucketTags is filled by listTags while the options are processed; a folder with no entry
        // gets no tag properties.
        TagSet set = bucketTags.get(folder.getName());
        if (set == null) return;

        for (Map.Entry<String, String> entry : set.getAllTags().entrySet())
            setBucketTag(entry, folder);
    }

    private String makeBucketUrl(String bucketName, boolean withSlash) {
        String result =  importOptions.getUrlProtocol()+ "://";
        if (importOptions.getCustomUrlHost()!=null && !importOptions.getCustomUrlHost().isEmpty())
            result = result + importOptions.getCustomUrlHost();
        if (bucketName!=null && !bucketName.isEmpty())
        {
            if (!result.endsWith("/"))
                result = result + "/";
            result = result + bucketName;
        }
        if (withSlash && !result.endsWith("/"))
            result = result + "/";
        return result;
    }

    private void setBucketTag(Map.Entry<String, String> tag, MIRFolder folder) {
        if (tag == null) return;

        // Resolves a user-defined SQL_VARCHAR property type named after the tag key for the
        // folder's element type, then stores the tag value on the folder.
        MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(directoryBuilder.getDirectory(), folder.getElementType(),
                tag.getKey(), (byte) 0, "USER", "", "SQL_VARCHAR", true, ""), tag.getValue(), folder);
    }

    @Override
    protected void loadMetadata() throws MIRException {
        fileSystemProcessor = new FileSystemProcessor("s3", importOptions.getMisc(), logger, this);
        filesIterator = new FilesIterator(fileSystemProcessor, directoryBuilder, importOptions, config);
        // Only the first root path is walked here; paths after the first are walked by
        // iterateAdditionalPaths, which runs after the partition merge.
        filesIterator.iterate(importOptions.getRootFolderPath());
        mergePartitions();
        iterateAdditionalPaths();
        filesIterator.printStatistic();
    }

    @Override
    protected void createOptions(BridgeOptions options) throws MIRException {

        String tokenValue = options.getValue(MBI_AMAZONS3.BP_SECRET_AMAZON_ACCESS_TOKEN, false);
        String accessKey = options.getValue(MBI_AMAZONS3.BP_ACCESS_KEY, false);
        String secretKey = options.getValue(MBI_AMAZONS3.BP_SECRET_KEY, false);
        String miscellaneous = options.getValue(MBI_FILEMCOM.BP_MISCELLANEOUS, false);
        String rootPaths = options.getValue(MBI_AMAZONS3.BP_ROOT_DIR, false);
        String partitionFilter = options.getValue(MBI_FILEMCOM.BP_PARTITION_FILTER, false);
        String includePaths = options.getValue(MBI_FILEMCOM.BP_INCLUDE_FILTER, false);
        String excludePaths = options.getValue(MBI_FILEMCOM.BP_EXCLUDE_FILTER, false);
        String sessionToken = "";

        CloudIdentityToken cloudIdentityToken = null;
        // A non-empty identity token replaces the access and secret key options and also provides
        // the session token.
        if (tokenValue != null && !tokenValue.isEmpty())
        {
            cloudIdentityToken = new CloudIdentityToken(tokenValue);
            if (cloudIdentityToken != null)
            {
                accessKey = cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.ACCESS_KEY_ID);
                secretKey = cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.SECRET_ACCESS_KEY);
                sessionToken = cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.SESSION_TOKEN);
            }
        }
        importOptions.setAccessKey(accessKey);
        importOptions.setSecretKey(secretKey);
        importOptions.setMiscellaneous(miscellaneous);
        // Region comes from the fs.s3a.endpoint.region Hadoop option; getRegion turns null or
        // empty into us-east-1.
        importOptions.setRegion(importOptions.getHadoopOptions().get("fs.s3a.endpoint.region"));
        importOptions.setCloudIdentityToken(cloudIdentityToken);

        config = new Configuration();
        // Needs the credentials, region and custom URL already set in importOptions, because it
        // builds the native client and prepares the bucket paths.
        processRootDirParameter(rootPaths);

        importOptions.setPartitionsFilter(partitionFilter);
        importOptions.setIncludeFilter(includePaths);
        importOptions.setExcludeFilter(excludePaths);
        importOptions.setSampleSize(extractSampleSize(options));

        // fs.defaultFS is set here from the bucket; the Configuration is created before
        // processRootDirParameter so the settings it writes are kept.
        config.set("fs.defaultFS", makeBucketUrl(importOptions.getBucket(), false));

        // Credentials are written only when non-empty, so s3a keeps its own defaults when the
        // options leave them blank.
        if (importOptions.getAccessKey() != null && !importOptions.getAccessKey().isEmpty())
            config.set("fs.s3a.access.key", importOptions.getAccessKey());

        if (importOptions.getSecretKey() != null && !importOptions.getSecretKey().isEmpty())
            config.set("fs.s3a.secret.key", importOptions.getSecretKey());

        if (sessionToken != null && !sessionToken.isEmpty())
            config.set("fs.s3a.session.token", sessionToken);

        // Random-access read policy, plus a pool of 200 connections under both the s3a key and the
        // older s3 key.
        config.set("fs.s3a.experimental.input.fadvise", "random");
        config.setInt("fs.s3a.connection.maximum", 200);
        config.setInt("fs.s3.maxConnections", 200);

        // Runs after the defaults above, so any of those keys it writes takes its value.
        setHadoopConfigFromMisc(importOptions);
    }

    public String extractBucketNameFromS3Url(String bucketName) {
        if (bucketName == null || bucketName.isEmpty())
            return null;

        String[] parts = bucketName.split("/");
        bucketName = parts[2]; // skip "s3a://"
        if (bucketName == null || bucketName.isEmpty())
            return null;

        return bucketName;
    }

    private void processRootDirParameter(String rootPaths) {
        if (rootPaths.isEmpty())
        {
            listAllBuckets();
            return;
        }

        // Must precede listTags, which uses s3NativeClient.
        configureNativeClient(); // for browsing tags
        String[] paths = rootPaths.split(";");

        String path = preparePath(paths[0]);
        importOptions.setFolderRootPath(path);
        listTags(extractBucketNameFromS3Url(path));
        // createOptions later replaces this fs.defaultFS value with the bucket URL.
        config.set("fs.defaultFS", importOptions.getRootFolderPath());

        if (paths.length <= 1) return;

        List<String> additionalPaths = new ArrayList<>();
        for (int i = 1; i < paths.length; i++)
        {
            path = preparePath(paths[i]);
            listTags(extractBucketNameFromS3Url(path));

            additionalPaths.add(path);
        }
        importOptions.setAdditionalRootFolderPaths(additionalPaths);
    }

    /**
     * Every bucket becomes "<protocol>://name/" (with the custom host when one is set); the first
     * is the root path and the rest are additional paths.
     */
    private void listAllBuckets() {
        List<Bucket> buckets = listBuckets();
        List<String> bucketsPaths = new ArrayList<>();

        for (Bucket b : buckets)
        {
            listTags(b.getName());
            String bucketUrl = makeBucketUrl(b.getName(), true);
            bucketsPaths.add(bucketUrl);
            MBI_AMAZONS3.MSG_LISTED_BUCKET.log(b.getName());
        }

        importOptions.setFolderRootPath(bucketsPaths.get(0));
        importOptions.setAdditionalRootFolderPaths(bucketsPaths.subList(1, bucketsPaths.size()));
    }

    private List<Bucket> listBuckets() {
        configureNativeClient();
        return s3NativeClient.listBuckets();
    }

    /**
     * Credential precedence is: identity-token session credentials, then access and secret keys
     * when both are non-empty, then the SDK default chain. The -iam.instance.access misc flag
     * overrides all of these and also points Hadoop's s3a providers at the instance profile.
     */
    private void configureNativeClient() {
        if (s3NativeClient != null) return;

        AWSCredentialsProvider credentials;

        if (importOptions.getCloudIdentityToken() != null )
        {
            CloudIdentityToken token = importOptions.getCloudIdentityToken();
            credentials = new AWSStaticCredentialsProvider(new BasicSessionCredentials(token.getCredentials(CloudIdentityToken.Credential.ACCESS_KEY_ID), token.getCredentials(CloudIdentityToken.Credential.SECRET_ACCESS_KEY), token.getCredentials(CloudIdentityToken.Credential.SESSION_TOKEN)));
        } else

        if (!importOptions.getAccessKey().isEmpty() && !importOptions.getSecretKey().isEmpty()) {
            BasicAWSCredentials awsCredentials = new BasicAWSCredentials(importOptions.getAccessKey(), importOptions.getSecretKey());
            credentials = new AWSStaticCredentialsProvider(awsCredentials);
        }
        else {
            credentials = DefaultAWSCredentialsProviderChain.getInstance();
        }

        if (importOptions.getMiscParams().contains("-iam.instance.access"))
        {
            // false disables asynchronous credential refresh.
            credentials = new InstanceProfileCredentialsProvider(false);
            config.set("fs.s3a.aws.credentials.provider", "com.amazonaws.auth.InstanceProfileCredentialsProvider");
            config.set("fs.s3a.assumed.role.credentials.provider", "com.amazonaws.auth.InstanceProfileCredentialsProvider");
        }

        // Global bucket access lets a client built for one AWS region reach buckets located in other
        // regions; a store of its own endpoint is asked directly. The endpoint and path-style access
        // are the ones Hadoop's s3a reads (-hadoop).
        String endpoint = importOptions.getHadoopOptions().get("fs.s3a.endpoint");
        // Boolean.valueOf(null) is false, so path-style access stays off unless the option is
        // "true".
        AmazonS3ClientBuilder builder = AmazonS3ClientBuilder.standard().withForceGlobalBucketAccessEnabled(endpoint == null).withCredentials(credentials)
                .withPathStyleAccessEnabled(Boolean.valueOf(importOptions.getHadoopOptions().get("fs.s3a.path.style.access")));
        // Without an endpoint the client uses the region (default us-east-1); with one, the region
        // serves as the signing region for that endpoint.
        s3NativeClient = (endpoint == null ? builder.withRegion(importOptions.getRegion()) : builder.withEndpointConfiguration(new EndpointConfiguration(endpoint, importOptions.getRegion()))).build();
    }

    private String preparePath(String path) {
        if (importOptions.getCustomUrl() == null || importOptions.getCustomUrl().isEmpty())
        {
            //if path starts from s3a, no need to modify the path
            if (!path.startsWith("s3a"))
            {
                if (path.startsWith("s3") && path.contains("://"))
                    path = "s3a:" + path.split(":")[1];
            }
            if (!path.contains("://"))
                path = "s3a://" + path;
            if (!path.endsWith("/"))
                path = path + "/";
        }
        return path;
    }

    @Override
    protected ImportOptions getOptions() {
        return importOptions;
    }

    /**
     * Bucket and prefix URLs gathered by browse tasks running on pool threads, hence a concurrent
     * queue.
     */
    private ConcurrentLinkedQueue<String> listingResult = new ConcurrentLinkedQueue<>();
    /**
     * Field initializers run in textual order, so importOptions is already set when the thread
     * count is read here.
     */
    private volatile SimpleThreadPool executorService = new SimpleThreadPool("browse", importOptions.getThreadsCount());
    /**
     * Keyed by bucket name; written only by listTags on the calling thread during option
     * processing.
     */
    private Map<String, TagSet> bucketTags = new HashMap<>();

    @Override
    public MIRDirectoryStructureModel browse(String uniqueId, BridgeOptions bridgeOptions) throws MIRException {
        init(bridgeOptions);

        List<Bucket> buckets = listBuckets();
        for (Bucket b : buckets)
        {
            // Each bucket URL is queued and a level-0 listing task is submitted for it.
            listingResult.add(makeBucketUrl(b.getName(), true));

            executorService.submit(new SimpleTask() {
                public Boolean internalCall() {
                    return listDirectories( null, b, 0, executorService);
                }
            });
        }

        // Polls every 100 ms until no task is running or queued. A task submits its children
        // before it finishes, so the count cannot reach zero while listing work remains; an
        // interrupt only ends the current sleep.
        while(true) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {

            }
            if (executorService.getActiveCount() + executorService.getQueue().size() == 0) break;
        }
        executorService.close();

        MIRDirectoryStructureModel browserModel = new MIRDirectoryStructureModel();
        browserModel.setName("s3");
        browserModel.setImportDate(MIRDate.getCurrentDate());
        MIRMetadataOrigin mo = generateMetadataOrigin();
        mo.setProfileId(ProfileIds.FILE_SYSTEM__DIRECTORY);
        browserModel.addMetadataOrigin(mo);

        // Each collected URL becomes folders in the model under the bucket named by its first path
        // segment; the queue order follows task completion.
        for (String path : listingResult)
        {
            BLIB.DBG_DEBUG.log(path);
            Path hadoopPath = new Path(path);
            processBrowsingPathRecursively(hadoopPath, extractBucketName(hadoopPath), browserModel);
        }

        return browserModel;
    }

    private void listTags(String bucket) {
        GetBucketTaggingConfigurationRequest request = new GetBucketTaggingConfigurationRequest(bucket);
        BucketTaggingConfiguration configuration = s3NativeClient.getBucketTaggingConfiguration(request);
        // A null configuration leaves the bucket without an entry in bucketTags.
        if (configuration == null) return;
        TagSet tagSet = configuration.getTagSet();
        bucketTags.put(bucket, tagSet);
    }

    private Boolean listDirectories(String prefix, final Bucket b, final int level, final SimpleThreadPool executorService)
    {
        // Levels 0 to 2 issue listings, so prefixes up to three segments deep are collected; tasks
        // at level 3 return at once.
        if (level > 2) return false;
        // The "/" delimiter makes the listing return one level of common prefixes instead of every
        // key below the prefix.
        ListObjectsRequest objectsRequest = new ListObjectsRequest().withBucketName(b.getName()).withDelimiter("/");
        if (prefix != null)
            objectsRequest.withPrefix(prefix);
        ObjectListing objectListing = s3NativeClient.listObjects(objectsRequest);

        for (final String commonPrefix : objectListing.getCommonPrefixes())
        {
            listingResult.add( makeBucketUrl(b.getName(), true) + commonPrefix);

            executorService.submit(new SimpleTask() {
                public Boolean internalCall() {
                    return listDirectories(commonPrefix, b, level+1, executorService);
                }
            });
        }
        return true;
    }

    private String extractBucketName(Path hadoopPath) {
        String bucket = hadoopPath.toString().substring(makeBucketUrl(null, true).length());
        String [] parts = bucket.split("/");
        bucket = parts[0];
        return bucket;
    }
}
