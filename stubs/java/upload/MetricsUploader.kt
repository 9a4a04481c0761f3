// Stand-in for the transport library's metrics uploader: plain declarations of the members that this app's files use.
package upload

class MetricsUploader(val metricsStore: Any?)
