/*
 * Parses dbt Cloud JSON responses: listings with a "data" array of objects, or the
 * "extra.pagination.total_count" of a page. Each method reads the whole stream, parses it with
 * json-simple and wraps parse errors in MIRException. The three static id-to-name maps are shared
 * state that none of the shown methods write. getNamesEnvironments, getNamesProjectsByEnvironments
 * and getLastSuccessfulRuns look ids up in them, so they must be filled first; getObjectsSpecified
 * returns exactly such an id-to-name map from a listing. getLastSuccessfulRuns turns the matching
 * run records into Run objects, kept sorted and unique per job, environment and project.
 */
package MITI.bridges.DbtFile.Import;

import MITI.MIRException;
import MITI.messages.DbtFile.MBC_DBT;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Reads dbt Cloud JSON responses listing environments, projects, jobs and runs
 *
 */
public class DbtCloudManifestPreparator {
    /**
     * Keyed by the numeric "id" of each object (json-simple yields Long for integers); the values
     * are the display names that the filters compare against.
     */
    public static HashMap<Long,String> allEnvironments = new HashMap<Long,String>();
    public static HashMap<Long,String> allProjects = new HashMap<Long,String>();
    public static HashMap<Long,String> allJobs = new HashMap<Long,String>();

    public DbtCloudManifestPreparator() {
        super();
    }

    /**
     * getNamesEnvironments
     */
    public static TreeSet<String> getNamesEnvironments(final InputStream inputStream) throws MIRException, FileNotFoundException {
        TreeSet<String> lstEnvironments = new TreeSet<String>();
        try {
            JSONParser parser = new JSONParser();
            // Lines are joined with no separator before parsing, so the JSON text arrives as one
            // string without its line breaks.
            Object obj = parser.parse(new BufferedReader(new InputStreamReader(inputStream)).lines().collect(Collectors.joining()));
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                Object jsonObj = jsonObject.get("data");
                if (jsonObj instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) jsonObj;
                    @SuppressWarnings("rawtypes")
                    Iterator it = jsonArray.iterator();
                    while (it.hasNext()) {
                        JSONObject cObj = (JSONObject) it.next();
                        // Each record's environment id becomes its name; the TreeSet sorts the
                        // names and keeps one copy of each when many records share an environment.
                        lstEnvironments.add(allEnvironments.get((Long)cObj.get("environment_id")));
                    }
                }
            }
        } catch (ParseException e) {
            throw new MIRException(e);
        }

        return lstEnvironments;
    }

    /**
     * Get total count
     */
    public static long getTotalCountForObjectSpecified(final InputStream inputStream) throws MIRException {

        JSONParser parser = new JSONParser();
        try {
            Object obj = parser.parse(new BufferedReader(new InputStreamReader(inputStream)).lines().collect(Collectors.joining()));
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                // Walks "extra" then "pagination", expecting a response shaped like
                // {"extra":{"pagination":{"total_count":N}}}.
                jsonObject = (JSONObject) jsonObject.get("extra");
                jsonObject = (JSONObject) jsonObject.get("pagination");
                return (long) jsonObject.get("total_count");

            }
        } catch (ParseException e) {
            throw new MIRException(e);
        }
        // Reached only when the root is not a JSON object, so -1 means no count was read.
        return -1;
    }

    /**
     * getObjectsSpecified
     */
    public static HashMap<Long,String> getObjectsSpecified(final InputStream inputStream) throws MIRException {

        HashMap<Long,String> result = new HashMap<>();
        try {
            JSONParser parser = new JSONParser();
            Object obj = parser.parse(new BufferedReader(new InputStreamReader(inputStream)).lines().collect(Collectors.joining()));
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                Object jsonObj = jsonObject.get("data");
                if (jsonObj instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) jsonObj;
                    @SuppressWarnings("rawtypes")
                    Iterator it = jsonArray.iterator();
                    while (it.hasNext()) {
                        JSONObject cObj = (JSONObject) it.next();
                        String name = (String) cObj.get("name");
                        // One entry per element: its "id" maps to its "name", and a repeated id
                        // keeps the name seen last.
                        result.put((Long) cObj.get("id"),name);
                    }
                }
            }
        } catch (ParseException e) {
            throw new MIRException(e);
        }

        return result;
    }

    /**
     * checkingAccountForSuccessRuns
     */
    public static boolean checkingAccountForSuccessRuns(final InputStream inputStream) throws MIRException {

        try {
            JSONParser parser = new JSONParser();
            Object obj = parser.parse(new BufferedReader(new InputStreamReader(inputStream)).lines().collect(Collectors.joining()));
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                Object jsonObj = jsonObject.get("data");
                if (jsonObj instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) jsonObj;
                    // Any element at all in "data" counts as a found run; the elements themselves
                    // are not inspected.
                    if(jsonArray.size() > 0)
                        return true;
                }
            }
        } catch (ParseException e) {
            throw new MIRException(e);
        }
        return false;
    }

    /**
     * getNamesProjects by environment selected.
     */
    public static TreeSet<String> getNamesProjectsByEnvironments(final InputStream inputStream, String environmentName) throws MIRException {

        TreeSet<String> result = new TreeSet<>();
        try {
            JSONParser parser = new JSONParser();
            Object obj = parser.parse(new BufferedReader(new InputStreamReader(inputStream)).lines().collect(Collectors.joining()));
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                Object jsonObj = jsonObject.get("data");
                if (jsonObj instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) jsonObj;
                    @SuppressWarnings("rawtypes")
                    Iterator it = jsonArray.iterator();
                    while (it.hasNext()) {
                        JSONObject cObj = (JSONObject) it.next();
                        long env = (long) cObj.get("environment_id");
                        // Only records whose environment id maps to exactly environmentName
                        // contribute; their project ids are turned into names and sorted.
                        if(allEnvironments.get(env).equals(environmentName)){
                            long project_id = (long) cObj.get("project_id");
                            result.add(allProjects.get(project_id));
                        }
                    }
                }
            }
        } catch (ParseException e) {
            throw new MIRException(e);
        }

        return result;
    }

    /**
     * getLastSuccessfulRuns
     */
    public static TreeSet<Run> getLastSuccessfulRuns(final InputStream inputStream, String environmentName, String lstProjects) throws MIRException {


        JSONParser parser = new JSONParser();
        // The placeholder is always replaced by the parse result, because a parse failure throws
        // instead.
        Object obj = new Object();
        try {
            obj = parser.parse(new BufferedReader(new InputStreamReader(inputStream)).lines().collect(Collectors.joining()));
        } catch (ParseException e) {
            throw new MIRException(e);
        }

        Predicate<String> checker;
        // The filter is built once so that the loop below tests every record the same way.
        if (lstProjects.isEmpty())
            // no project filter: accept every project
            checker = (String name) -> true;
        else
            // accept only the projects of the semicolon separated list
            checker = name -> Arrays.stream(lstProjects.split(";")).anyMatch((scope) -> name.equals(scope));

        TreeSet<Run> result = new TreeSet<>();

        if (obj instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) obj;
            Object jsonObj = jsonObject.get("data");
            if (jsonObj instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) jsonObj;
                @SuppressWarnings("rawtypes")
                Iterator it = jsonArray.iterator();
                // Expects six fractional digits and an offset with a colon, such as "+00:00", in
                // "finished_at".
                DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSSxxx");
                // Run is an inner class, so an enclosing instance is needed to create it.
                DbtCloudManifestPreparator prep = new DbtCloudManifestPreparator();
                while (it.hasNext()) {
                    JSONObject cObj = (JSONObject) it.next();
                    String currentEnvironment = allEnvironments.get((Long) cObj.get("environment_id"));
                    String currentProject = allProjects.get((Long) cObj.get("project_id"));
                    //get runs for current the environment selected and project selected.
                    if(currentEnvironment.equals(environmentName) && checker.test((currentProject))) {
                        Run currentRun = prep.new Run();
                        currentRun.id = (long) cObj.get("id");
                        currentRun.project_name =  currentProject;
                        currentRun.environment_name =  currentEnvironment;
                        currentRun.job_name = allJobs.get((Long) cObj.get("job_id"));
                        // A run whose job id has no entry in allJobs is logged and left out, so
                        // every stored run has a job name for compareTo.
                        if(currentRun.job_name == null) {
                            MBC_DBT.DEBUG_MSG.log(((long) cObj.get("job_id")) + " - job doesn't exist.");
                            continue;
                        }
                        currentRun.finished_at = LocalDateTime.parse((String) cObj.get("finished_at"), dtf);
                        // Runs are ordered by job, then environment, then project; add rejects a
                        // run equal to one already stored, so the first run in the response order
                        // wins for each job, environment and project.
                        result.add(currentRun);
                    }
                }
            }
        }
        return result;
    }


    /**
     * A job run with its project and environment names.
     *
     */
    public class Run implements Comparable<Run> {

        /**
         * Data members
         */
        long id;
        String project_name;
        String environment_name;
        String job_name;
        LocalDateTime finished_at;

        /**
         * Ignores id and finished_at, so two runs of the same job in the same environment and
         * project compare as equal.
         */
        @Override
        public int compareTo(Run r) {
            int cmp = job_name.compareTo(r.job_name);
            if(cmp != 0)
                return cmp;
            cmp = environment_name.compareTo(r.environment_name);
            if(cmp != 0)
                return cmp;
            return project_name.compareTo(r.project_name);
        }

        public long getId() {
            return id;
        }
        public String getProject_name() {
            return project_name;
        }
        public String getEnvironment_name() {
            return environment_name;
        }
        public String getJob_name() {
            return job_name;
        }
        public LocalDateTime getFinished_at() {
            return finished_at;
        }
    }
}
