/*
 * Checks that each backend reply class survives Java serialization after Gson fills it from JSON.
 * One JSON body, whose data array holds a single element carrying every field the listed classes
 * might read, is parsed into each class in turn. SzmxExplainEntity gets its own body, in which
 * data is an object rather than an array. roundTrip writes each parsed reply through an object
 * stream, reads it back, and compares the Gson output of the two.
 */
package com.example.intentmanager;

import static org.junit.Assert.assertEquals;

import com.example.intentmanager.entity.AreasEntity;
import com.example.intentmanager.entity.BaseSelectionEntity;
import com.example.intentmanager.entity.BreedsEntity;
import com.example.intentmanager.entity.CsPlantMessageEntity;
import com.example.intentmanager.entity.CzRenEntity;
import com.example.intentmanager.entity.CzgxEntity;
import com.example.intentmanager.entity.ModelEntity;
import com.example.intentmanager.entity.SpeciesEntity;
import com.example.intentmanager.entity.SpsAndBrsByAreasEntity;
import com.example.intentmanager.entity.SzmxExplainEntity;
import com.example.intentmanager.entity.TrpEntity;
import com.example.intentmanager.entity.ZzbzEntity;
import com.example.intentmanager.entity.ZzzwNewEntity;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Replies that declare Serializable, parsed from the backend's JSON, go into a bundle and come back whole. */
public class ReplyEntityTest {

	@Test
	public void repliesWithDataSurviveSerialization() throws Exception {
		// Gson skips fields a class does not declare, so one body can feed every class, and the
		// nested baseList, children and dataList entries are filled wherever a class maps them.
		String one = "{\"status\":\"ok\",\"data\":[{\"id\":\"1\",\"name\":\"x\",\"text\":\"x\",\"code\":\"x\",\"breedCode\":\"x\","
				+ "\"modelCode\":\"x\",\"cropsCode\":\"x\",\"operateCode\":\"x\",\"plantManaCode\":\"x\",\"reCode\":\"x\","
				+ "\"parcode\":\"x\",\"baseList\":[{\"baseCode\":\"x\"}],\"children\":[{\"id\":\"2\",\"cropsCode\":\"y\"}],"
				+ "\"dataList\":[{\"id\":2,\"name\":\"y\"}]}]}";
		Class<?>[] replies = { AreasEntity.class, BaseSelectionEntity.class, BreedsEntity.class,
				CsPlantMessageEntity.class, CzRenEntity.class, CzgxEntity.class, ModelEntity.class, SpeciesEntity.class,
				SpsAndBrsByAreasEntity.class, TrpEntity.class, ZzbzEntity.class, ZzzwNewEntity.class };
		for (Class<?> reply : replies) {
			roundTrip(new Gson().fromJson(one, reply));
		}
		roundTrip(new Gson().fromJson("{\"status\":\"ok\",\"data\":{\"habitat\":\"x\"}}", SzmxExplainEntity.class));
	}

	private static void roundTrip(Object reply) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// The cast throws ClassCastException for a reply that does not implement Serializable, and
		// writeObject throws NotSerializableException for any non-serializable object reachable
		// from it.
		out.writeObject((Serializable) reply);
		out.close();
		Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// Comparing Gson output instead of calling equals works whether or not the classes
		// override equals, and a field lost in transit shows up as a difference in the JSON.
		assertEquals(new Gson().toJson(reply), new Gson().toJson(back));
	}
}
