/*
 * Checks that a job message survives protobuf serialization and matches its generated schema. A
 * message carrying a NOT_FOUND status and a fetch-item error is written to bytes, parsed back, and
 * compared whole, then by its oneof case and nested error string. The descriptor checks cover the
 * message's full name, the file imported at dependency index 3, and reflective field access that
 * gives the same values as the generated getters.
 */
package com.ixsadex.fusion.proto.connectors.jobs.processing;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.rpc.Code;
import com.google.rpc.Status;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos.FetchItem;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos.PluginFetch;
import com.ixsadex.fusion.proto.connectors.jobs.processing.JobProcessing.JobMessage;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes;

import org.junit.Test;

public class JobProcessingTest {

  @Test
  public void jobMessageIsWrittenAndParsedBack() throws Exception {
    // Setting fetchItemRes selects that branch of the message's value oneof, and the status uses
    // the numeric NOT_FOUND code from google.rpc.Code.
    JobMessage message = JobMessage.newBuilder()
        .setRequestId("r1").setType("web").setConfigId("c1").setJobRunId("run-1")
        .setStatus(Status.newBuilder().setCode(Code.NOT_FOUND_VALUE).setMessage("gone"))
        .setFetchItemRes(FetcherFetchItemRes.newBuilder().setInputId("in-1")
            .setItem(FetchItem.newBuilder().setError(PluginFetch.Error.newBuilder().setError("404"))))
        .build();

    JobMessage back = JobMessage.parseFrom(message.toByteArray());
    // Generated protobuf messages compare field by field, so equality means every set field
    // survived the round trip.
    assertEquals(message, back);
    assertEquals(JobMessage.ValueCase.FETCHITEMRES, back.getValueCase());
    assertEquals("404", back.getFetchItemRes().getItem().getError().getError());

    // the schema names the project's files and types, and reflection reaches the same values
    assertEquals("ixsadex.connectors.JobMessage", JobMessage.getDescriptor().getFullName());
    // Dependencies are listed in the order of the .proto file's imports, so reordering those
    // imports moves this entry off index 3.
    assertEquals("ixsadex/connectors/service/plugin.proto", JobProcessing.getDescriptor().getDependencies().get(3).getName());
    // The lookup uses the field name as written in the .proto file; for an unknown name it returns
    // null, and the next line would then fail.
    FieldDescriptor fetchItemRes = JobMessage.getDescriptor().findFieldByName("fetchItemRes");
    assertEquals(FetcherFetchItemRes.getDescriptor(), fetchItemRes.getMessageType());
    // Reflective getField returns the same nested message as the generated getter.
    assertEquals(back.getFetchItemRes(), back.getField(fetchItemRes));
    assertEquals("run-1", back.getField(JobMessage.getDescriptor().findFieldByName("jobRunId")));
  }
}
