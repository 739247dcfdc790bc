/*
 * Stand-in for the SDK's API test runner: the sender type of its operation events and the result
 * of a run, the test's status and output parameters with its zipped report.
 */
package com.hp.lft.sdk.apitesting.uft;

import java.util.Map;

public class APITestRunner {
    public interface IAPITestRunner {
    }

    public static class RunResult {
        private final boolean status;
        private final Map<String, String> outParams;

        public RunResult(boolean status, Map<String, String> outParams) {
            this.status = status;
            this.outParams = outParams;
        }

        public boolean getStatus() {
            return status;
        }

        public Map<String, String> getOutParams() {
            return outParams;
        }
    }

    public static class ResultWithReport {
        public RunResult Result;
        public byte[] Report;

        public ResultWithReport(RunResult result, byte[] report) {
            Result = result;
            Report = report;
        }
    }
}
